/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2.source;

/**
 * Creates no composite loader, unlike ExoPlayer.
 */
public final class DefaultCompositeSequenceableLoaderFactory implements CompositeSequenceableLoaderFactory {
}
