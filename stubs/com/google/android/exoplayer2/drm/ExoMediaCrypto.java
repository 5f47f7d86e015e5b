/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.ExoMediaCrypto (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2.drm;

public interface ExoMediaCrypto {
}
