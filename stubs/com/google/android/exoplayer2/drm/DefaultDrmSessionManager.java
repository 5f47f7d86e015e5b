/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DefaultDrmSessionManager (2.9-era API), which no registry
 * serves: a DRM session needs a device's media DRM, which is not rebuilt. A session's key request is
 * the scheme data of this manager's scheme as it is; it goes through the callback off the main
 * thread, and the listeners hear the outcome on their handlers.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import com.google.android.exoplayer2.C;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {

    private static final ExecutorService keyRequests = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DefaultDrmSessionManager:KeyRequests");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<DefaultDrmSessionEventListener, Handler> listeners = new ConcurrentHashMap<>();
    private final UUID uuid;
    private final HttpMediaDrmCallback callback;
    private byte[] sessionData;

    public DefaultDrmSessionManager(UUID uuid, HttpMediaDrmCallback callback) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(
            HttpMediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters) {
        // The key request parameters are ignored and nothing is thrown; ExoPlayer passes them on
        // and may throw UnsupportedDrmException.
        return new DefaultDrmSessionManager<>(C.WIDEVINE_UUID, callback);
    }

    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
        listeners.put(listener, handler);
    }

    public void removeListener(DefaultDrmSessionEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The open session is kept while the same scheme data is asked for again.
     */
    @Override
    public void acquireSession(DrmInitData drmInitData) {
        for (DrmInitData.SchemeData schemeData : drmInitData.schemeDatas) {
            if (uuid.equals(schemeData.uuid) && schemeData.data != null && !Arrays.equals(schemeData.data, sessionData)) {
                sessionData = schemeData.data;
                keyRequests.execute(() -> {
                    try {
                        // The licence answer is dropped; ExoPlayer hands it to the device's media
                        // DRM.
                        callback.executeKeyRequest(uuid, schemeData.data);
                        dispatch(DefaultDrmSessionEventListener::onDrmKeysLoaded);
                    } catch (Exception e) {
                        dispatch(listener -> listener.onDrmSessionManagerError(e));
                    }
                });
                return;
            }
        }
    }

    private void dispatch(Consumer<DefaultDrmSessionEventListener> event) {
        for (Map.Entry<DefaultDrmSessionEventListener, Handler> entry : listeners.entrySet()) {
            entry.getValue().post(() -> event.accept(entry.getKey()));
        }
    }
}
