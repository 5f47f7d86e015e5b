/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.UnsupportedDrmException (2.9-era
 * API), which no registry serves.
 */
package com.google.android.exoplayer2.drm;

/**
 * Thrown when a DRM system is not supported.
 */
public class UnsupportedDrmException extends Exception {

    /** The DRM scheme is not supported. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
