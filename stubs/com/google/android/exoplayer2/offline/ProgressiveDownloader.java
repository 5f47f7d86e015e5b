/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.ProgressiveDownloader (2.9-era
 * API), which no registry serves: downloads one file into the cache, or removes it.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Caches the resource in one CacheUtil call, keyed by its custom key or else its URI, and removes
 * it by that same key.
 */
public final class ProgressiveDownloader implements Downloader {

    private final DataSpec dataSpec;
    private final Cache cache;
    private final DownloaderConstructorHelper helper;
    private final AtomicBoolean isCanceled = new AtomicBoolean();
    private volatile long downloadedBytes;
    private volatile boolean done;

    public ProgressiveDownloader(Uri uri, String customCacheKey, DownloaderConstructorHelper constructorHelper) {
        this.dataSpec = new DataSpec(uri, 0, DataSpec.C_LENGTH_UNSET, customCacheKey);
        this.cache = constructorHelper.getCache();
        this.helper = constructorHelper;
    }

    @Override
    public void download() throws InterruptedException, IOException {
        helper.getPriorityTaskManager().add(C.PRIORITY_DOWNLOAD);
        try {
            downloadedBytes = CacheUtil.cache(dataSpec, cache, helper.buildCacheDataSource(false),
                    helper.getPriorityTaskManager(), C.PRIORITY_DOWNLOAD, isCanceled);
            done = true;
        } finally {
            helper.getPriorityTaskManager().remove(C.PRIORITY_DOWNLOAD);
        }
    }

    @Override
    public void cancel() {
        isCanceled.set(true);
    }

    @Override
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public float getDownloadPercentage() {
        // Stays unset until download returns and then gives 100, whereas ExoPlayer's downloader
        // reports a running percentage while the content length is known.
        return done ? 100 : C.PERCENTAGE_UNSET;
    }

    @Override
    public void remove() {
        cache.removeResource(dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString());
    }
}
