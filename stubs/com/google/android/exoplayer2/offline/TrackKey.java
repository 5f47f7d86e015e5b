/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.TrackKey (2.9-era API), which no
 * registry serves: a track of a download helper's track groups.
 */
package com.google.android.exoplayer2.offline;

public final class TrackKey {

    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public TrackKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TrackKey)) {
            return false;
        }
        TrackKey key = (TrackKey) other;
        return periodIndex == key.periodIndex && groupIndex == key.groupIndex && trackIndex == key.trackIndex;
    }

    @Override
    public int hashCode() {
        return (periodIndex * 31 + groupIndex) * 31 + trackIndex;
    }
}
