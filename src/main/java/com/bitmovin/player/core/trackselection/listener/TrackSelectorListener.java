package com.bitmovin.player.core.trackselection.listener;

/**
 * Asked by the AdaptiveTrackSelector when adaptation chose a track.
 */
public interface TrackSelectorListener {
    /**
     * @param trackType the ExoPlayer track type of the renderer
     * @param formatId  the id of the format adaptation chose
     * @return the id of the format to play instead, or null to keep the choice
     */
    String onAdaptiveSelection(int trackType, String formatId);
}
