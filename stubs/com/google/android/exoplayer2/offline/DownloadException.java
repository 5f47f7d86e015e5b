/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.DownloadException (2.9-era API),
 * which no registry serves.
 */
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public final class DownloadException extends IOException {

    public DownloadException(String message) {
        super(message);
    }
}
