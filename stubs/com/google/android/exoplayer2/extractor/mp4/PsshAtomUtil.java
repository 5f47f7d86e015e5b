/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil (2.9-era API), which no registry
 * serves: builds and reads PSSH boxes (ISO/IEC 23001-7).
 */
package com.google.android.exoplayer2.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {

    private static final int TYPE_PSSH = 0x70737368;

    private PsshAtomUtil() {
    }

    public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
        return buildPsshAtom(systemId, null, data);
    }

    /**
     * A version 1 box when key ids are given, else version 0.
     */
    public static byte[] buildPsshAtom(UUID systemId, UUID[] keyIds, byte[] data) {
        int dataLength = data != null ? data.length : 0;
        int size = 32 + dataLength + (keyIds != null ? 4 + 16 * keyIds.length : 0);
        ByteBuffer box = ByteBuffer.allocate(size);
        box.putInt(size);
        box.putInt(TYPE_PSSH);
        box.putInt(keyIds != null ? 0x01000000 : 0);
        box.putLong(systemId.getMostSignificantBits());
        box.putLong(systemId.getLeastSignificantBits());
        if (keyIds != null) {
            box.putInt(keyIds.length);
            for (UUID keyId : keyIds) {
                box.putLong(keyId.getMostSignificantBits());
                box.putLong(keyId.getLeastSignificantBits());
            }
        }
        box.putInt(dataLength);
        if (data != null) {
            box.put(data);
        }
        return box.array();
    }

    /**
     * The system id of a PSSH box, or null when the data is no well-formed PSSH box.
     */
    public static UUID parseUuid(byte[] atom) {
        if (atom == null || atom.length < 32) {
            return null;
        }
        ByteBuffer box = ByteBuffer.wrap(atom);
        if (box.getInt() != atom.length || box.getInt() != TYPE_PSSH) {
            return null;
        }
        int version = box.getInt() >>> 24;
        UUID uuid = new UUID(box.getLong(), box.getLong());
        // A version above 1 is read as version 0 here; ExoPlayer gives null for it.
        if (version == 1) {
            int keyCount = box.getInt();
            if (keyCount < 0 || box.remaining() < keyCount * 16L + 4) {
                return null;
            }
            box.position(box.position() + keyCount * 16);
        }
        return box.remaining() >= 4 && box.getInt() == box.remaining() ? uuid : null;
    }
}
