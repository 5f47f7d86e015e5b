package com.bitmovin.player.offline.options;

/**
 * What the user chose to do with a track.
 */
public enum OfflineOptionEntryAction {
    /**
     * An entry holds one of these, or null before any is set.
     */
    NONE,
    DOWNLOAD,
    DELETE
}
