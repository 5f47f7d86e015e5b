/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.text.SubtitleDecoderException (2.9-era API), which no registry
 * serves: a subtitle that cannot be decoded.
 */
package com.google.android.exoplayer2.text;

public class SubtitleDecoderException extends Exception {

    public SubtitleDecoderException(String message) {
        super(message);
    }
}
