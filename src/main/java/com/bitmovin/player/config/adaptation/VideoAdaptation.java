package com.bitmovin.player.config.adaptation;

import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;

/**
 * Lets the app override the video quality that adaptation suggests.
 */
public interface VideoAdaptation {
    /**
     * @return the id of the video quality to use
     */
    String onVideoAdaptation(VideoAdaptationData data);
}
