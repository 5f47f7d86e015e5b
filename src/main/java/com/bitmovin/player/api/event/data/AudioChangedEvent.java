/*
 * Event recording a switch between two AudioTrack values. The constructor stores old then new
 * exactly as passed, so either may be null if the caller supplies null.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioChangedEvent extends BitmovinPlayerEvent {

    private AudioTrack oldAudioTrack;
    private AudioTrack newAudioTrack;

    public AudioChangedEvent(AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        this.oldAudioTrack = oldAudioTrack;
        this.newAudioTrack = newAudioTrack;
    }

    public AudioTrack getOldAudioTrack() {
        return oldAudioTrack;
    }

    public AudioTrack getNewAudioTrack() {
        return newAudioTrack;
    }
}
