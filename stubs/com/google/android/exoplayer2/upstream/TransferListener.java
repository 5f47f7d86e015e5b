/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.TransferListener (2.9-era API), which no registry
 * serves: observes data transfers.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
