/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.Allocator (2.9-era API), which no registry
 * serves: hands out media buffers.
 */
package com.google.android.exoplayer2.upstream;

/**
 * This interface has no methods here, while ExoPlayer's Allocator hands out and takes back
 * buffers.
 */
public interface Allocator {
}
