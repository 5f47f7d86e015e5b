/*
 * Event holding an old and a new AudioQuality, stored as passed by the constructor. It has the
 * same shape as the playback and plain quality-changed events, so only its class tells listeners
 * which change happened.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.quality.AudioQuality;

public class AudioDownloadQualityChangedEvent extends BitmovinPlayerEvent {

    private AudioQuality oldAudioQuality;
    private AudioQuality newAudioQuality;

    public AudioDownloadQualityChangedEvent(AudioQuality oldAudioQuality, AudioQuality newAudioQuality) {
        this.oldAudioQuality = oldAudioQuality;
        this.newAudioQuality = newAudioQuality;
    }

    public AudioQuality getOldAudioQuality() {
        return oldAudioQuality;
    }

    public AudioQuality getNewAudioQuality() {
        return newAudioQuality;
    }
}
