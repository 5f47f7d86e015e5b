/*
 * Lifecycle states of an offline download, persisted by DownloadStateFile under their constant
 * names.
 */
package com.bitmovin.player.offline.storage;

public enum DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADING,
    SUSPENDED,
    RESUMABLE,
    DOWNLOADED
}
