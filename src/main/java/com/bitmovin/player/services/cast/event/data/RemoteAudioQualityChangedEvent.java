/*
 * Holds the previous and new audio quality ids after a switch on the cast receiver.
 * DefaultCastService fills it from "onAudioQualityChanged" data for
 * OnRemoteAudioQualityChangedListener.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class RemoteAudioQualityChangedEvent extends BitmovinPlayerEvent {

    private String sourceQualityId;
    private String targetQualityId;

    public RemoteAudioQualityChangedEvent(String sourceQualityId, String targetQualityId) {
        this.sourceQualityId = sourceQualityId;
        this.targetQualityId = targetQualityId;
    }

    public String getSourceQualityId() {
        return sourceQualityId;
    }

    public String getTargetQualityId() {
        return targetQualityId;
    }
}
