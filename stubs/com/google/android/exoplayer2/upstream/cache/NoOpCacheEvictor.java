/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor (2.9-era
 * API), which no registry serves: evicts nothing, as downloads must stay.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {

    @Override
    public void onStartFile(Cache cache, String key) {
    }
}
