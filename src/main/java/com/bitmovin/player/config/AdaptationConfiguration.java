package com.bitmovin.player.config;

import com.bitmovin.player.config.adaptation.VideoAdaptation;

/**
 * Holds the app's video adaptation callback; without one the track selector decides alone.
 */
public class AdaptationConfiguration {

    /**
     * Null by default; PlayerConfiguration does not parcel it, so parcelling drops it.
     */
    private VideoAdaptation videoAdaptation;

    public VideoAdaptation getVideoAdaptation() {
        return videoAdaptation;
    }

    public void setVideoAdaptation(VideoAdaptation videoAdaptation) {
        this.videoAdaptation = videoAdaptation;
    }
}
