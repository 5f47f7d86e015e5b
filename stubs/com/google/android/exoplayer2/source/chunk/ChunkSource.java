/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.chunk.ChunkSource (2.9-era API), which no registry
 * serves: provides the media chunks of a track selection; chunk loading is not rebuilt.
 */
package com.google.android.exoplayer2.source.chunk;

public interface ChunkSource {
}
