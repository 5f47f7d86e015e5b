/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DrmSessionManager (2.9-era API), which no registry
 * serves: opens the DRM sessions of a player.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T extends ExoMediaCrypto> {

    /**
     * Opens a session for the DRM data of a selected format.
     */
    void acquireSession(DrmInitData drmInitData);
}
