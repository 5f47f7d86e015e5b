/*
 * Contract for track keys that write their own version-and-name header followed by their fields. A
 * Deserializer reads the fields back once TrackState.readKey has consumed the header and chosen
 * the deserializer by name and version.
 */
package com.bitmovin.player.offline.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface KeySerializable<K> extends Comparable<K> {
    abstract class Deserializer {
        public final String name;
        public final int minVersion;

        public Deserializer(String name, int minVersion) {
            this.name = name;
            this.minVersion = minVersion;
        }

        public abstract KeySerializable read(DataInputStream dataInputStream) throws IOException;
    }

    void writeTo(DataOutputStream dataOutputStream) throws IOException;
}
