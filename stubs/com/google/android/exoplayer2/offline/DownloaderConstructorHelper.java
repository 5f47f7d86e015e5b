/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.DownloaderConstructorHelper
 * (2.9-era API), which no registry serves: what downloaders share, the cache and the upstream.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.PriorityTaskManager;

public final class DownloaderConstructorHelper {

    private final Cache cache;
    private final DataSource.Factory upstreamFactory;
    private final PriorityTaskManager priorityTaskManager = new PriorityTaskManager();

    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public Cache getCache() {
        return cache;
    }

    public PriorityTaskManager getPriorityTaskManager() {
        return priorityTaskManager;
    }

    /**
     * @param offline whether only cached data may be read
     */
    public CacheDataSource buildCacheDataSource(boolean offline) {
        // Offline passes a null upstream here; ExoPlayer uses a DummyDataSource, which fails on
        // open.
        return new CacheDataSource(cache, offline ? null : upstreamFactory.createDataSource());
    }
}
