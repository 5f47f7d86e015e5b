/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.FrameworkMediaCrypto (2.9-era API), which no registry
 * serves: the platform's media crypto, which this build never opens.
 */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
}
