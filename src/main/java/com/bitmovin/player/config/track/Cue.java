package com.bitmovin.player.config.track;

/**
 * A subtitle text shown from start to end (seconds). Cue enter and exit events carry the same
 * instance, so a view can use it as a key.
 */
public class Cue {

    private double start;
    private double end;
    private String text;

    public Cue(double start, double end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
