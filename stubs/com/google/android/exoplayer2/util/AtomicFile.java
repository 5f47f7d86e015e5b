/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.util.AtomicFile (2.9-era API), which no
 * registry serves: a file replaced as a whole. While a write runs the old content waits in a
 * backup, which a read after a failed write restores.
 */
package com.google.android.exoplayer2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AtomicFile {

    private final File baseName;
    private final File backupName;

    public AtomicFile(File baseName) {
        this.baseName = baseName;
        this.backupName = new File(baseName.getPath() + ".bak");
    }

    public boolean exists() {
        return baseName.exists() || backupName.exists();
    }

    public void delete() {
        baseName.delete();
        backupName.delete();
    }

    public OutputStream startWrite() throws IOException {
        if (baseName.exists() && !backupName.exists() && !baseName.renameTo(backupName)) {
            throw new IOException("Could not back up " + baseName);
        }
        File parent = baseName.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(baseName);
    }

    /**
     * Closes the stream; the write is then complete and the backup goes.
     */
    public void endWrite(OutputStream stream) throws IOException {
        stream.close();
        backupName.delete();
    }

    public InputStream openRead() throws IOException {
        if (backupName.exists()) {
            baseName.delete();
            backupName.renameTo(baseName);
        }
        return new FileInputStream(baseName);
    }
}
