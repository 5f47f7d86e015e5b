/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.text.Cue (2.9-era API), which no registry
 * serves: one piece of subtitle text.
 */
package com.google.android.exoplayer2.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
