/*
 * Shared base for single-value stores, whose subclasses set the file and its AtomicFile; delete
 * removes the file together with any backup left by AtomicFile.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.File;

public abstract class FileBackedStore {
    AtomicFile atomicFile;
    File file;

    public void delete() {
        this.atomicFile.delete();
    }
}
