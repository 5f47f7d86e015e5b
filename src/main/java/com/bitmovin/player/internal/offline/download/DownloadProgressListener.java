package com.bitmovin.player.internal.offline.download;

/**
 * Hears from segment download tasks, on their threads.
 */
public interface DownloadProgressListener {
    void onSegmentDownloaded();

    void onBytesDownloaded(long bytes);
}
