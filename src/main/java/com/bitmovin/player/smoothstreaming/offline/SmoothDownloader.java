/*
 * Downloads and removes Smooth Streaming segments, spreading segment downloads over a bounded
 * thread pool. download submits one SegmentDownloadTask per segment, waits for their futures in
 * order, and rethrows the first interrupt or I/O error the tasks record in a shared ErrorHolder.
 * Tasks report progress through the listener callbacks, which update the inherited counters under
 * a lock, and the pool is rebuilt after every run.
 */
package com.bitmovin.player.smoothstreaming.offline;

import android.net.Uri;

import com.bitmovin.player.internal.offline.download.DownloadProgressListener;
import com.bitmovin.player.internal.offline.download.ErrorHolder;
import com.bitmovin.player.internal.offline.download.SegmentDownloadTask;
import com.bitmovin.player.offline.OfflineContentManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmoothDownloader extends SsDownloader implements DownloadProgressListener {

    private static Logger log = LoggerFactory.getLogger(SmoothDownloader.class.getSimpleName());
    private DownloaderConstructorHelper helper;
    private ThreadPoolExecutor executor;
    /**
     * Shared by every executor this downloader creates; being unbounded, it takes every task, so
     * submit never rejects for lack of room.
     */
    private BlockingQueue<Runnable> taskQueue;

    public SmoothDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
        helper = constructorHelper;
        taskQueue = new LinkedBlockingQueue<>();
        createExecutor();
        try {
            // Runs initialization once at construction; a failure is only logged, and download
            // calls initDownload again anyway.
            initDownload();
        } catch(Exception ex) {
            log.error("Error initializing Downloader: ", ex);
        }
    }

    private void recreateExecutor() throws InterruptedException {
        if(executor != null) {
            // shutdownNow interrupts running tasks and drains queued ones out of taskQueue, so the
            // new executor starts with an empty queue; the wait is capped at five seconds.
            executor.shutdownNow();
            executor.awaitTermination(5, TimeUnit.SECONDS);
        }
        createExecutor();
    }

    private void createExecutor() {
        // make sure the maximum number of simultaneous downloads is not exceeded
        int maxSimultaneousDownloads = OfflineContentManager.getOfflineConfiguration().getMaxSimultaneousSegmentDownloads();
        // Core and maximum size are equal, so with a value of 4 and 20 segments, 4 download at
        // once while 16 wait in the queue.
        executor = new ThreadPoolExecutor(
                maxSimultaneousDownloads,
                maxSimultaneousDownloads,
                5,
                TimeUnit.SECONDS,
                taskQueue
        );
    }

    @Override
    public void remove() throws InterruptedException {
        try {
            SsManifest manifest = getManifest(offlineDataSource, manifestUri);
            // An empty key list means every stream, so the manifest is only narrowed when keys
            // were given.
            if (!streamKeys.isEmpty()) {
                manifest = manifest.copy(streamKeys);
            }

            List<Segment> segments = getSegments(offlineDataSource, manifest, true);
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                removeUri(segment.dataSpec.uri);
            }
        } catch(IOException e) {
            // errors while removing are ignored
        }
    }

    @Override
    public void download() throws IOException, InterruptedException {
        priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        try {
            // initialize download and get the segments to download
            List<Segment> segments = initDownload();

            Collections.sort(segments);

            ErrorHolder errorHolder = new ErrorHolder();
            // Capacity equals the segment count, so add never fails for the futures of this run. It
            // is at least 1, since the queue refuses 0 when every segment is cached already.
            Queue<Future> runningTasks = new ArrayBlockingQueue<>(Math.max(1, segments.size()));
            for(int i=0; i < segments.size(); i++) {
                // Every task shares the error holder, cancel flag and this listener, so failures
                // and progress from all threads meet in one place.
                SegmentDownloadTask segmentDownloadTask = new SegmentDownloadTask(segments.get(i), errorHolder, cache, helper, priorityTaskManager, isCanceled, this);
                Future task = executor.submit(segmentDownloadTask);
                runningTasks.add(task);
            }
            while(runningTasks.size() > 0) {
                try {
                    // Futures are awaited oldest first; get blocks until that task ends while
                    // later tasks keep running.
                    Future task = runningTasks.poll();
                    task.get(); // throws either InterruptedException or ExecutionException. ExecutionException means the task itself threw an exception. We handle this via errorHolder
                } catch(ExecutionException e) {
                    log.error("Error on downloading segment.");
                }
                // Checked after every future, interrupt before I/O, so the first recorded failure
                // ends the loop and the finally block cancels the remaining tasks.
                if(errorHolder.hasError(InterruptedException.class)) {
                    throw errorHolder.getError(InterruptedException.class);
                }
                if(errorHolder.hasError(IOException.class)) {
                    throw errorHolder.getError(IOException.class);
                }
                Thread.yield();
            }
        } finally {
            // Rebuilding here interrupts tasks still running after an error and leaves a fresh
            // pool for the next download.
            recreateExecutor();
            priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
        }
    }

    @Override
    public void onSegmentDownloaded() {
        // Worker threads call these concurrently, so the increments lock on this to avoid lost
        // updates.
        synchronized (this) {
            downloadedSegments++;
        }
    }

    @Override
    public void onBytesDownloaded(long bytes) {
        synchronized (this) {
            downloadedBytes += bytes;
        }
    }
}
