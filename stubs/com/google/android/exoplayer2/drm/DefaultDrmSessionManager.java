/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DefaultDrmSessionManager (2.9-era API), which no registry
 * serves: a DRM session needs a device's media DRM, which is not rebuilt: this one keeps its listeners.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {

    private final CopyOnWriteArrayList<DefaultDrmSessionEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultDrmSessionEventListener listener) {
        listeners.remove(listener);
    }
}
