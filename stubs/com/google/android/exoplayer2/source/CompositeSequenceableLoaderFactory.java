/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory (2.9-era API), which no registry
 * serves: combines the loaders of a period's streams.
 */
package com.google.android.exoplayer2.source;

/**
 * ExoPlayer's createCompositeSequenceableLoader is not declared here.
 */
public interface CompositeSequenceableLoaderFactory {
}
