/*
 * Holds the video qualities the cast receiver reports; DefaultCastService fills it from
 * "onGetAvailableVideoQualities" data and dispatches it to OnGetAvailableVideoQualitiesListener.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.VideoQuality;

public class GetAvailableVideoQualitiesEvent extends BitmovinPlayerEvent {

    private VideoQuality[] videoQualities;

    public GetAvailableVideoQualitiesEvent(VideoQuality[] videoQualities) {
        this.videoQualities = videoQualities;
    }

    public VideoQuality[] getVideoQualities() {
        return videoQualities;
    }
}
