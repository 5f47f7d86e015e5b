package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * DASH stream key that can be persisted; the record is a version int, the name "dash", then
 * period, group and track indices.
 */
public class DashStreamKey extends StreamKey implements KeySerializable<StreamKey> {
    public static Deserializer deserializer = new Deserializer("dash", 0) {
        @Override
        public KeySerializable read(DataInputStream input) throws IOException {
            // Reads the three ints in the order writeTo wrote them: period, group, track.
            return new DashStreamKey(input.readInt(), input.readInt(), input.readInt());
        }
    };

    public DashStreamKey(int periodIndex, int groupIndex, int trackIndex) {
        super(periodIndex, groupIndex, trackIndex);
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // Version and name must stay in this order, because readKey consumes them before the
        // matching deserializer reads the indices.
        out.writeInt(0);
        out.writeUTF("dash");
        out.writeInt(periodIndex);
        out.writeInt(groupIndex);
        out.writeInt(trackIndex);
    }
}
