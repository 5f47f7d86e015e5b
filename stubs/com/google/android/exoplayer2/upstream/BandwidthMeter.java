/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.BandwidthMeter (2.9-era API), which no registry
 * serves: estimates the network bandwidth.
 */
package com.google.android.exoplayer2.upstream;

/**
 * This interface has no methods here, while ExoPlayer's BandwidthMeter reports a bitrate estimate.
 */
public interface BandwidthMeter {
}
