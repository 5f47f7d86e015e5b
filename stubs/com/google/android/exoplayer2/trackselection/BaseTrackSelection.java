/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.BaseTrackSelection
 * (2.9-era API), which no registry serves: a selection over given tracks of a group.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public abstract class BaseTrackSelection implements TrackSelection {

    protected final TrackGroup group;
    protected final int[] tracks;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        this.group = group;
        // This keeps the caller's order, while ExoPlayer's base class sorts tracks by decreasing
        // bitrate.
        this.tracks = tracks;
    }

    /**
     * The position in {@link #tracks} of the track played now.
     */
    protected abstract int getSelectedIndex();

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int length() {
        return tracks.length;
    }

    @Override
    public Format getFormat(int index) {
        return group.getFormat(tracks[index]);
    }

    @Override
    public int getIndexInTrackGroup(int index) {
        return tracks[index];
    }

    @Override
    public Format getSelectedFormat() {
        return getFormat(getSelectedIndex());
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return tracks[getSelectedIndex()];
    }
}
