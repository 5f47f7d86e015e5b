/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.Cache (2.9-era API), which
 * no registry serves: data kept on disk under a key (by default the URI it came from).
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

public interface Cache {

    /**
     * The file that holds all the data of the key, or null when it is not cached.
     */
    File getCachedFile(String key);

    /**
     * A file to write the data of the key into; commitFile makes it the key's.
     */
    File startFile(String key) throws IOException;

    void commitFile(File file, String key) throws IOException;

    void removeResource(String key);

    /**
     * The bytes the cache holds.
     */
    long getCacheSpace();
}
