package com.bitmovin.player.offline;

/**
 * Holds the offline configuration that all downloads share.
 */
public class OfflineContentManager {

    private static final OfflineConfiguration offlineConfiguration = new OfflineConfiguration();

    public static OfflineConfiguration getOfflineConfiguration() {
        return offlineConfiguration;
    }
}
