/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
 * (2.9-era API), which no registry serves. No bandwidth is measured here, so it plays the track of
 * the highest bitrate among those it may choose from.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public class AdaptiveTrackSelection extends BaseTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks);
        }
    }

    public AdaptiveTrackSelection(TrackGroup group, int... tracks) {
        super(group, tracks);
    }

    @Override
    protected int getSelectedIndex() {
        int best = 0;
        for (int i = 1; i < tracks.length; i++) {
            if (getFormat(i).bitrate > getFormat(best).bitrate) {
                best = i;
            }
        }
        return best;
    }
}
