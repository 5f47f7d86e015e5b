/*
 * Key for the thumbnail track, which carries no fields: it serializes only version 0 and the name
 * "thumb", its deserializer reads nothing further, and any two instances compare as equal.
 */
package com.bitmovin.player.offline.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThumbnailKey implements KeySerializable {
    public static Deserializer deserializer = new Deserializer("thumb", 0) {
        @Override
        public KeySerializable read(DataInputStream input) throws IOException {
            return new ThumbnailKey();
        }
    };

    @Override
    public int compareTo(Object other) {
        // Because of the cast, comparing against anything other than a ThumbnailKey throws
        // ClassCastException.
        return compareKeys((ThumbnailKey) other);
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(0);
        out.writeUTF("thumb");
    }

    public int compareKeys(ThumbnailKey key) {
        return 0;
    }
}
