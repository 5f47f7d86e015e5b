package com.bitmovin.player.exoplayer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A player listener that only cares about the track groups and selections changing.
 */
public interface TracksChangedListener extends Player.EventListener {
    /**
     * Redeclared abstract here, so every implementer must write it.
     */
    @Override
    void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
}
