/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.PlayerEmsgHandler (2.9-era API), which no registry
 * serves: handles in-band event messages of DASH streams.
 */
package com.google.android.exoplayer2.source.dash;

public final class PlayerEmsgHandler {

    public interface PlayerEmsgCallback {
    }

    /**
     * Private, so never built here; ExoPlayer's constructor is public.
     */
    private PlayerEmsgHandler() {
    }
}
