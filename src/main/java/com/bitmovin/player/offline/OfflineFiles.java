package com.bitmovin.player.offline;

import java.io.File;

/**
 * The files an offline source item plays from.
 */
public final class OfflineFiles {

    public static File getCacheDirectory(OfflineSourceItem item) {
        return item.getCacheDirectory();
    }

    public static File getStateFile(OfflineSourceItem item) {
        return item.getStateFile();
    }
}
