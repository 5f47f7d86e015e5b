/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.StreamKey (2.9-era API), which no
 * registry serves: a track of a manifest by period, group and track index.
 */
package com.google.android.exoplayer2.offline;

/**
 * Orders keys by period, then group, then track index, so (0,1,5) comes before (0,2,0).
 */
public class StreamKey implements Comparable<StreamKey> {

    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int groupIndex, int trackIndex) {
        this(0, groupIndex, trackIndex);
    }

    public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(StreamKey other) {
        int result = periodIndex - other.periodIndex;
        if (result == 0) {
            result = groupIndex - other.groupIndex;
        }
        return result != 0 ? result : trackIndex - other.trackIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StreamKey && compareTo((StreamKey) other) == 0;
    }

    @Override
    public int hashCode() {
        return (periodIndex * 31 + groupIndex) * 31 + trackIndex;
    }
}
