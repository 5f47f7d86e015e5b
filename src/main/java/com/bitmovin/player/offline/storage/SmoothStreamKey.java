/*
 * Serializes a Smooth Streaming StreamKey as version 0, the name "smooth", then the group and
 * track index. Its deserializer reads only those two ints, in the same order, after readKey has
 * consumed the header.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmoothStreamKey extends StreamKey implements KeySerializable<StreamKey> {
    public static Deserializer deserializer = new Deserializer("smooth", 0) {
        @Override
        public KeySerializable read(DataInputStream input) throws IOException {
            return new SmoothStreamKey(input.readInt(), input.readInt());
        }
    };

    public SmoothStreamKey(int groupIndex, int trackIndex) {
        super(groupIndex, trackIndex);
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(0);
        out.writeUTF("smooth");
        out.writeInt(groupIndex);
        out.writeInt(trackIndex);
    }
}
