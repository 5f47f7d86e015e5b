package com.bitmovin.player.offline;

import java.io.File;

/**
 * Where the files of an offline content lie: a folder named by the content id in the root
 * folder, and in it the cache folder, the action file, the track-state file and the options file.
 */
public final class OfflineContentUtil {

    private OfflineContentUtil() {
    }

    public static String getContentFolderPath(OfflineContent content) {
        return new File(content.getRootFolder(), content.getContentId()).getPath();
    }

    public static File getCacheFolder(OfflineContent content) {
        return new File(getContentFolderPath(content), "cache");
    }

    public static File getActionFile(OfflineContent content) {
        return new File(getContentFolderPath(content), "actions");
    }

    public static File getTrackStateFile(OfflineContent content) {
        return new File(getContentFolderPath(content), "track_states");
    }

    public static File getOptionsFile(OfflineContent content) {
        return new File(getContentFolderPath(content), "options");
    }
}
