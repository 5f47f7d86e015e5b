/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DrmInitData (2.9-era API), which no registry
 * serves: the DRM data a media format carries, one scheme datum per DRM system.
 */
package com.google.android.exoplayer2.drm;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class DrmInitData {

    public static final class SchemeData {
        public final UUID uuid;
        public final String mimeType;
        public final byte[] data;
        public final boolean requiresSecureDecryption;

        public SchemeData(UUID uuid, String mimeType, byte[] data, boolean requiresSecureDecryption) {
            this.uuid = uuid;
            this.mimeType = mimeType;
            this.data = data;
            this.requiresSecureDecryption = requiresSecureDecryption;
        }
    }

    public final String schemeType;
    public final List<SchemeData> schemeDatas;

    public DrmInitData(String schemeType, List<SchemeData> schemeDatas) {
        this.schemeType = schemeType;
        // The list keeps the order it is given; ExoPlayer sorts scheme data by UUID.
        this.schemeDatas = Collections.unmodifiableList(schemeDatas);
    }
}
