package com.bitmovin.player.exoplayer.renderer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

/**
 * The renderers of the player's engine: video, audio, text and metadata.
 */
public class ExoRenderersFactory extends DefaultRenderersFactory {

    /**
     * Adds nothing to DefaultRenderersFactory; its behaviour is the default.
     */
    public ExoRenderersFactory(Context context) {
        super(context);
    }
}
