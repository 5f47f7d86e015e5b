/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.RenderersFactory (2.9-era API), which no registry
 * serves: builds the renderers of a player.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
    Renderer[] createRenderers();
}
