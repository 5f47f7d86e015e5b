/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayerFactory (2.9-era API), which no
 * registry serves: builds a SimpleExoPlayer on the calling thread's looper (or the main looper),
 * with the DRM session manager it is given (or none).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Load control and bandwidth meter go unused here, unlike ExoPlayer.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, LoadControl loadControl,
                                                    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                                    BandwidthMeter bandwidthMeter) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return new SimpleExoPlayer(renderersFactory, trackSelector, drmSessionManager, looper);
    }
}
