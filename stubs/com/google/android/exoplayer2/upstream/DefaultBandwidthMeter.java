/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2.upstream;

/**
 * This stub measures nothing, while ExoPlayer's meter estimates bandwidth from transfers.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
