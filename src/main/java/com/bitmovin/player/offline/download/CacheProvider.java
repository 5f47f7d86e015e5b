package com.bitmovin.player.offline.download;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One cache per folder, as a folder may hold only one; nothing is ever evicted from it.
 */
public class CacheProvider {

    private static final CacheProvider instance = new CacheProvider();

    private final Map<File, SimpleCache> caches = new HashMap<>();

    public static CacheProvider getInstance() {
        return instance;
    }

    public synchronized SimpleCache getCache(File folder) {
        File key = folder.getAbsoluteFile();
        SimpleCache cache = caches.get(key);
        if (cache == null) {
            cache = new SimpleCache(key, new NoOpCacheEvictor());
            caches.put(key, cache);
        }
        return cache;
    }
}
