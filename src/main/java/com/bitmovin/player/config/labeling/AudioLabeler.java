package com.bitmovin.player.config.labeling;

import com.bitmovin.player.config.track.AudioTrack;

/**
 * Lets the app name audio tracks; returning null keeps the track's own label.
 */
public interface AudioLabeler {
    String getAudioLabel(AudioTrack audioTrack);
}
