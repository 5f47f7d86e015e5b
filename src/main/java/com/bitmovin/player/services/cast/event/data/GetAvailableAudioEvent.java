/*
 * Holds the audio tracks the cast receiver reports; DefaultCastService fills it from
 * "onGetAvailableAudio" data and dispatches it to OnGetAvailableAudioListener.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.config.track.AudioTrack;

public class GetAvailableAudioEvent extends BitmovinPlayerEvent {

    private AudioTrack[] audioTracks;

    public GetAvailableAudioEvent(AudioTrack[] audioTracks) {
        this.audioTracks = audioTracks;
    }

    public AudioTrack[] getAudioTracks() {
        return audioTracks;
    }
}
