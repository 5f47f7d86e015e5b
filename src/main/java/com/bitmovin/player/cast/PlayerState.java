/*
 * Read-only snapshot of the receiver's player: readiness, position, duration, time-shift offset
 * and its limit, the active audio track and the playing video quality. The class has no
 * constructor arguments and no setters, so any field that is not filled by some other means keeps
 * its Java default: false, 0.0 or null.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;

/**
 * The state of the receiver's player, as the receiver sends it (times in seconds).
 */
public class PlayerState {

    private boolean ready;
    private double currentTime;
    private double duration;
    private double timeShift;
    private double maxTimeShift;
    private AudioTrack audio;
    private VideoQuality playbackVideoData;

    public boolean isReady() {
        return ready;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public double getDuration() {
        return duration;
    }

    public double getTimeShift() {
        return timeShift;
    }

    public double getMaxTimeShift() {
        return maxTimeShift;
    }

    public AudioTrack getAudio() {
        return audio;
    }

    public VideoQuality getPlaybackVideoData() {
        return playbackVideoData;
    }
}
