/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.SegmentDownloader (2.9-era API),
 * which no registry serves: downloads the segments of a manifest's streams (all of them when no
 * keys are given) into the cache, one after another, and removes them again.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the manifest, cut down to the stream keys when any are given, and drops the segments
 * already cached while counting them as done. It then caches the rest in start-time order. The
 * percentage stays unset until initDownload sets the total. Removal reads the manifest from the
 * cache only and deletes the segments it lists.
 */
public abstract class SegmentDownloader<M extends FilterableManifest<M>> implements Downloader {

    public static class Segment implements Comparable<Segment> {

        public final long startTimeUs;
        public final DataSpec dataSpec;

        public Segment(long startTimeUs, DataSpec dataSpec) {
            this.startTimeUs = startTimeUs;
            this.dataSpec = dataSpec;
        }

        @Override
        public int compareTo(Segment other) {
            return Long.compare(startTimeUs, other.startTimeUs);
        }
    }

    protected final Uri manifestUri;
    protected final List<StreamKey> streamKeys;
    protected final Cache cache;
    protected final CacheDataSource dataSource;
    protected final CacheDataSource offlineDataSource;
    protected final PriorityTaskManager priorityTaskManager;
    protected final AtomicBoolean isCanceled = new AtomicBoolean();
    protected volatile int totalSegments = -1;
    protected volatile int downloadedSegments;
    protected volatile long downloadedBytes;

    public SegmentDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        this.manifestUri = manifestUri;
        this.streamKeys = streamKeys;
        this.cache = constructorHelper.getCache();
        this.dataSource = constructorHelper.buildCacheDataSource(false);
        this.offlineDataSource = constructorHelper.buildCacheDataSource(true);
        this.priorityTaskManager = constructorHelper.getPriorityTaskManager();
    }

    @Override
    public void download() throws IOException, InterruptedException {
        priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        try {
            List<Segment> segments = initDownload();
            Collections.sort(segments);
            for (Segment segment : segments) {
                downloadedBytes += CacheUtil.cache(segment.dataSpec, cache, dataSource, priorityTaskManager,
                        C.PRIORITY_DOWNLOAD, isCanceled);
                downloadedSegments++;
            }
        } finally {
            priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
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
        int total = totalSegments;
        if (total == -1) {
            return C.PERCENTAGE_UNSET;
        }
        return total == 0 ? 100 : downloadedSegments * 100f / total;
    }

    /**
     * Removes the cached segments of the streams (with the manifest when that is all of them);
     * what cannot be read is left.
     */
    @Override
    public void remove() throws InterruptedException {
        try {
            M manifest = getManifest(offlineDataSource, manifestUri);
            if (!streamKeys.isEmpty()) {
                manifest = manifest.copy(streamKeys);
            }
            for (Segment segment : getSegments(offlineDataSource, manifest, true)) {
                removeUri(segment.dataSpec.uri);
            }
        } catch (IOException e) {
            // what is not cached is not removed
        } finally {
            if (streamKeys.isEmpty()) {
                removeUri(manifestUri);
            }
        }
    }

    /**
     * Loads the manifest and lists the segments still to download; those already cached count as
     * downloaded.
     */
    protected List<Segment> initDownload() throws IOException, InterruptedException {
        M manifest = getManifest(dataSource, manifestUri);
        if (!streamKeys.isEmpty()) {
            manifest = manifest.copy(streamKeys);
        }
        List<Segment> segments = getSegments(dataSource, manifest, false);
        totalSegments = segments.size();
        downloadedSegments = 0;
        downloadedBytes = 0;
        for (int i = segments.size() - 1; i >= 0; i--) {
            // Checks each segment by its URI string alone and counts only a whole cached file,
            // whereas ExoPlayer checks the segment's byte range under its cache key and also
            // counts partly cached bytes.
            File cached = cache.getCachedFile(segments.get(i).dataSpec.uri.toString());
            if (cached != null) {
                downloadedSegments++;
                downloadedBytes += cached.length();
                segments.remove(i);
            }
        }
        return segments;
    }

    protected void removeUri(Uri uri) {
        cache.removeResource(uri.toString());
    }

    protected abstract M getManifest(DataSource dataSource, Uri uri) throws IOException;

    protected abstract List<Segment> getSegments(DataSource dataSource, M manifest, boolean allowIncompleteList)
            throws InterruptedException, IOException;
}
