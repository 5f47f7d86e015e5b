package com.bitmovin.player.vr;

import android.view.Surface;

/**
 * Receives the Surface video is rendered to, and null when it goes away.
 */
public interface VrSurfaceListener {
    void onSurfaceChanged(Surface surface);
}
