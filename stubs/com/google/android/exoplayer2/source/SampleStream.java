/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.SampleStream (2.9-era API), which no registry
 * serves: the samples of one selected track.
 */
package com.google.android.exoplayer2.source;

public interface SampleStream {
}
