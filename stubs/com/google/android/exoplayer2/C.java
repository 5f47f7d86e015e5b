/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.C (2.9-era API), which no registry
 * serves: the constants the project uses.
 */
package com.google.android.exoplayer2;

import java.util.UUID;

public final class C {

    /** A time that is not set, in either unit. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;

    /** Data type of a manifest or playlist load. */
    public static final int DATA_TYPE_MANIFEST = 4;

    /** System id of the common PSSH box, which lists key ids for any DRM system. */
    public static final UUID COMMON_PSSH_UUID = new UUID(0x1077EFECC0B24D02L, 0xACE33C1E52E2FB4BL);

    /** DRM system id of Widevine. */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /** DRM system id of PlayReady. */
    public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    /** Priority of downloads in a PriorityTaskManager: below playback. */
    public static final int PRIORITY_DOWNLOAD = -1000;

    /** A percentage that is not known. */
    public static final float PERCENTAGE_UNSET = -1;

    private C() {
    }

    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? TIME_UNSET : timeUs / 1000;
    }

    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
    }
}
