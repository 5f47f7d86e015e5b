/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.C (2.9-era API), which no registry
 * serves: the constants the project uses.
 */
package com.google.android.exoplayer2;

import java.util.UUID;

public final class C {

    /** DRM system id of Widevine. */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /** DRM system id of PlayReady. */
    public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    private C() {
    }
}
