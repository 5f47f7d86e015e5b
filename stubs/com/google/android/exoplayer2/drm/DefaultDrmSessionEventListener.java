/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener (2.9-era API), which no registry
 * serves: DRM session events.
 */
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {

    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception error);
}
