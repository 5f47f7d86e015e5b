/*
 * Persists an array of TrackState records in one AtomicFile: a format version int 0, a record
 * count, then each record in TrackState's layout. writeStates replaces the whole file, or deletes
 * it when given no states, and readStates reverses this, returning an empty array when nothing is
 * stored. Callers must pass readStates a deserializer for every key type that was written, or the
 * read fails.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TrackStateStore {
    private final AtomicFile atomicFile;
    private final File file;

    public TrackStateStore(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public TrackState[] readStates(KeySerializable.Deserializer... deserializers) throws IOException {
        if (!this.atomicFile.exists()) {
            // A missing file, with no backup left by an interrupted write, means no tracks are
            // stored yet.
            return new TrackState[0];
        }
        InputStream inputStream = null;
        try {
            inputStream = this.atomicFile.openRead();
            DataInputStream dis = new DataInputStream(inputStream);
            int version = dis.readInt();
            // Only format version 0 is accepted; a file with a higher version fails with
            // IOException instead of being misread.
            if (version > 0) {
                throw new IOException("Unsupported track state file version: " + version);
            }
            // The stored count sizes the array, and exactly that many records are then read in
            // order.
            TrackState[] states = new TrackState[dis.readInt()];
            for (int i = 0; i < states.length; i++) {
                states[i] = TrackState.read(dis, deserializers);
            }
            return states;
        } finally {
            Util.closeQuietly(inputStream);
        }
    }

    public void writeStates(TrackState... states) throws IOException {
        if (states.length == 0) {
            // Deleting keeps an empty write consistent with readStates, which returns an empty
            // array when no file exists.
            this.atomicFile.delete();
            return;
        }
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(this.atomicFile.startWrite());
            output.writeInt(0);
            output.writeInt(states.length);
            for (TrackState state : states) {
                TrackState.write(state, output);
            }
            this.atomicFile.endWrite(output);
            // endWrite has already closed the stream
            output = null;
        } finally {
            // Runs on every path, but after a successful endWrite output is null, so it closes
            // only a stream left open by a failed write; AtomicFile's backup then restores the
            // previous file on the next read.
            Util.closeQuietly(output);
        }
    }

    public File getFile() {
        // Builds a new File from the absolute path, so callers get their own object rather than
        // the stored field.
        return new File(this.file.getAbsolutePath());
    }
}
