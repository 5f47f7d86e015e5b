/*
 * Holds the audio qualities the cast receiver reports; DefaultCastService fills it from
 * "onGetAvailableAudioQualities" data and dispatches it to OnGetAvailableAudioQualitiesListener.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.quality.AudioQuality;

public class GetAvailableAudioQualitiesEvent extends BitmovinPlayerEvent {

    private AudioQuality[] audioQualities;

    public GetAvailableAudioQualitiesEvent(AudioQuality[] audioQualities) {
        this.audioQualities = audioQualities;
    }

    public AudioQuality[] getAudioQualities() {
        return audioQualities;
    }
}
