/*
 * Holds a track's key, version number and enabled flag, and converts them to and from a byte
 * stream. A record is an int 0, the version int, the enabled boolean, then the key as written by
 * its own writeTo. read consumes the same layout, discarding the leading int, and passes the key
 * bytes to readKey, which picks one of the supplied deserializers.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackState {
    private boolean enabled;
    private KeySerializable key;
    private int version;

    public TrackState(KeySerializable key, int version, boolean enabled) {
        this.key = key;
        this.version = version;
        this.enabled = enabled;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public KeySerializable getKey() {
        return this.key;
    }

    public static TrackState read(InputStream input, KeySerializable.Deserializer... deserializers) throws IOException {
        DataInputStream dis = new DataInputStream(input);
        // The leading record int is read only to advance the stream; its value is never checked.
        dis.readInt();
        int version = dis.readInt();
        boolean enabled = dis.readBoolean();
        KeySerializable key = readKey(dis, deserializers);
        return new TrackState(key, version, enabled);
    }

    // Uses the first deserializer with a matching name that supports the stored version
    public static final KeySerializable readKey(DataInputStream input, KeySerializable.Deserializer... deserializers) throws IOException {
        int version = input.readInt();
        String name = input.readUTF();
        for (KeySerializable.Deserializer deserializer : deserializers) {
            // The name must match exactly, and the deserializer's minVersion must be at least the
            // stored key version; since the keys here all write 0 and declare minVersion 0, a
            // lookup succeeds whenever the name matches.
            if (name.equals(deserializer.name) && deserializer.minVersion >= version) {
                return deserializer.read(input);
            }
        }
        // An unknown name ends the read with DownloadException, an IOException subtype, so a
        // single unreadable key fails the whole read.
        throw new DownloadException("No deserializer found for:" + name + ", " + version);
    }

    public static void write(TrackState state, OutputStream output) throws IOException {
        DataOutputStream out = new DataOutputStream(output);
        out.writeInt(0);
        out.writeInt(state.version);
        out.writeBoolean(state.enabled);
        state.key.writeTo(out);
        out.flush();
    }
}
