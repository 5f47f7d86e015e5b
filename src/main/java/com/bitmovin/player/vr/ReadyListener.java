package com.bitmovin.player.vr;

import android.view.Surface;

/**
 * Told by the renderer, on the GL thread, which Surface video is to be rendered to.
 */
public interface ReadyListener {
    void onSurfaceReady(Surface surface);
}
