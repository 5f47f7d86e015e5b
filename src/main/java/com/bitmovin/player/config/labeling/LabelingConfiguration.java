/*
 * Mutable holder for an optional AudioLabeler; it stays null until one is set.
 */
package com.bitmovin.player.config.labeling;

public class LabelingConfiguration {

    private AudioLabeler audioLabeler;

    public AudioLabeler getAudioLabeler() {
        return audioLabeler;
    }

    public void setAudioLabeler(AudioLabeler audioLabeler) {
        this.audioLabeler = audioLabeler;
    }
}
