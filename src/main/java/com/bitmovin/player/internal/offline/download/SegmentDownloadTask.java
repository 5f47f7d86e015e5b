package com.bitmovin.player.internal.offline.download;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Brings one segment into the cache on a pool thread, telling the listener of its bytes and its
 * end; an IO error or an interruption goes to the error holder.
 */
public class SegmentDownloadTask implements Runnable {

    private final SegmentDownloader.Segment segment;
    private final ErrorHolder errorHolder;
    private final Cache cache;
    private final DownloaderConstructorHelper helper;
    private final PriorityTaskManager priorityTaskManager;
    private final AtomicBoolean isCanceled;
    private final DownloadProgressListener listener;

    public SegmentDownloadTask(SegmentDownloader.Segment segment, ErrorHolder errorHolder, Cache cache,
                               DownloaderConstructorHelper helper, PriorityTaskManager priorityTaskManager,
                               AtomicBoolean isCanceled, DownloadProgressListener listener) {
        this.segment = segment;
        this.errorHolder = errorHolder;
        this.cache = cache;
        this.helper = helper;
        this.priorityTaskManager = priorityTaskManager;
        this.isCanceled = isCanceled;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            long bytes = CacheUtil.cache(segment.dataSpec, cache, helper.buildCacheDataSource(false),
                    priorityTaskManager, C.PRIORITY_DOWNLOAD, isCanceled);
            listener.onBytesDownloaded(bytes);
            listener.onSegmentDownloaded();
        } catch (IOException | InterruptedException e) {
            errorHolder.setError(e);
        }
    }
}
