/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheEvictor (2.9-era API),
 * which no registry serves: decides what leaves a cache to make room for new data.
 */
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {

    void onStartFile(Cache cache, String key);
}
