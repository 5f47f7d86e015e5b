/*
 * Stores one DownloadStatus in an AtomicFile as its constant name in modified UTF-8. A missing
 * file or an I/O error reads as NOT_DOWNLOADED, while an unrecognised name is overwritten with
 * SUSPENDED and reported as SUSPENDED.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DownloadStateFile extends FileBackedStore {
    public DownloadStateFile(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public DownloadStatus readState() {
        DownloadStatus state = DownloadStatus.NOT_DOWNLOADED;
        if (!this.file.exists()) {
            return state;
        }
        InputStream input = null;
        try {
            input = this.atomicFile.openRead();
            DataInputStream dis = new DataInputStream(input);
            // valueOf throws IllegalArgumentException for a stored name that is no longer a
            // DownloadStatus constant, which leads to the recovery branch below.
            state = DownloadStatus.valueOf(dis.readUTF());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Unknown stored status: persist SUSPENDED instead
            try {
                // If this write fails, SUSPENDED is still returned, but the unrecognised value
                // stays on disk and triggers the same path on the next read.
                writeState(DownloadStatus.SUSPENDED);
            } catch (IOException writeException) {
                writeException.printStackTrace();
            }
            state = DownloadStatus.SUSPENDED;
        } finally {
            Util.closeQuietly(input);
        }
        return state;
    }

    public void writeState(DownloadStatus state) throws IOException {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(this.atomicFile.startWrite());
            // Storing the name rather than the ordinal keeps stored values readable if constants
            // are reordered.
            output.writeUTF(state.name());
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
