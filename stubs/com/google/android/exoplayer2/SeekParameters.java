/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.SeekParameters (2.9-era API), which no registry
 * serves: how exactly a seek hits its target.
 */
package com.google.android.exoplayer2;

public final class SeekParameters {

    public static final SeekParameters EXACT = new SeekParameters(0, 0);
    public static final SeekParameters DEFAULT = EXACT;

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }
}
