/*
 * Persists a single int counter in an AtomicFile as four big-endian bytes. A missing file reads as
 * 0 and writing 0 deletes the file, so zero and absent are the same state.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CounterFile extends FileBackedStore {
    public CounterFile(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public int readCount() {
        if (!this.file.exists()) {
            return 0;
        }
        InputStream input = null;
        int count = 0;
        try {
            input = this.atomicFile.openRead();
            count = new DataInputStream(input).readInt();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(input);
        }
        return count;
    }

    public void writeCount(int count) throws IOException {
        // Deleting instead of writing keeps the missing-file branch of readCount responsible for
        // returning 0.
        if (count == 0) {
            delete();
            return;
        }
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(this.atomicFile.startWrite());
            output.writeInt(count);
            this.atomicFile.endWrite(output);
            // endWrite has already closed the stream
            output = null;
        } catch (Throwable e) {
            Util.closeQuietly(output);
            throw e;
        }
        Util.closeQuietly(output);
    }
}
