/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.FixedTrackSelection
 * (2.9-era API), which no registry serves: a selection of exactly one track.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection extends BaseTrackSelection {

    public FixedTrackSelection(TrackGroup group, int track) {
        super(group, track);
    }

    @Override
    protected int getSelectedIndex() {
        return 0;
    }
}
