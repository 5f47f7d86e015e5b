/*
 * Event carrying an AudioTrack and a double time. It has the same fields as AudioAddedEvent, so
 * only the class separates the two cases.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.AudioTrack;

public class AudioRemovedEvent extends BitmovinPlayerEvent {

    private AudioTrack audioTrack;
    private double time;

    public AudioRemovedEvent(AudioTrack audioTrack, double time) {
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
