/*
 * Event pairing an old and a new VideoQuality; both references go unchecked into private fields
 * and are read back through the two getters unchanged.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.VideoQuality;

public class VideoQualityChangedEvent extends BitmovinPlayerEvent {

    private VideoQuality oldVideoQuality;
    private VideoQuality newVideoQuality;

    public VideoQualityChangedEvent(VideoQuality oldVideoQuality, VideoQuality newVideoQuality) {
        this.oldVideoQuality = oldVideoQuality;
        this.newVideoQuality = newVideoQuality;
    }

    public VideoQuality getOldVideoQuality() {
        return oldVideoQuality;
    }

    public VideoQuality getNewVideoQuality() {
        return newVideoQuality;
    }
}
