/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.TrackSelection (2.9-era
 * API), which no registry serves: the tracks of one group a renderer may play, and the one it
 * plays now.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    TrackGroup getTrackGroup();

    int length();

    Format getFormat(int index);

    int getIndexInTrackGroup(int index);

    Format getSelectedFormat();

    int getSelectedIndexInTrackGroup();
}
