/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.Downloader (2.9-era API), which
 * no registry serves: downloads one piece of media into a cache, or removes it.
 */
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {

    void download() throws InterruptedException, IOException;

    void cancel();

    long getDownloadedBytes();

    /**
     * @return the percentage downloaded, or C.PERCENTAGE_UNSET while it is not known
     */
    float getDownloadPercentage();

    void remove() throws InterruptedException;
}
