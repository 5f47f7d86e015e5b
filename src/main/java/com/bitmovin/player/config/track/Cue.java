package com.bitmovin.player.config.track;

/**
 * A subtitle text being shown. Cue enter and exit events carry the same instance, so a view can
 * use it as a key.
 */
public class Cue {

    private String text;

    /**
     * No equals is defined, so the instance itself is the key.
     */
    public Cue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
