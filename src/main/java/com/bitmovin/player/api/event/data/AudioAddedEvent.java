/*
 * Event carrying an AudioTrack and a double time. The constructor sets both without null checks,
 * and no setter changes them afterwards.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioAddedEvent extends BitmovinPlayerEvent {

    private AudioTrack audioTrack;
    private double time;

    public AudioAddedEvent(AudioTrack audioTrack, double time) {
        this.audioTrack = audioTrack;
        this.time = time;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public double getTime() {
        return time;
    }
}
