package com.bitmovin.player.offline.options;

/**
 * Where the offline copy of a track stands.
 */
public enum OfflineOptionEntryState {
    /**
     * Each entry holds one of these, fixed when the entry is built.
     */
    NOT_DOWNLOADED,
    DOWNLOADING,
    SUSPENDED,
    DOWNLOADED,
    FAILED
}
