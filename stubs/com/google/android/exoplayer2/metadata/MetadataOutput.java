/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.MetadataOutput (2.9-era API), which no registry
 * serves: receives timed metadata.
 */
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
