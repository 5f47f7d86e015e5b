/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.DefaultRenderersFactory (2.9-era API), which no registry
 * serves: a video, an audio, a text and a metadata renderer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    /**
     * Context ignored here; ExoPlayer's factory builds its renderers with it.
     */
    public DefaultRenderersFactory(Context context) {
    }

    @Override
    public Renderer[] createRenderers() {
        return new Renderer[]{
                () -> C.TRACK_TYPE_VIDEO,
                () -> C.TRACK_TYPE_AUDIO,
                () -> C.TRACK_TYPE_TEXT,
                () -> C.TRACK_TYPE_METADATA};
    }
}
