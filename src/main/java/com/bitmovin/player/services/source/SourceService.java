package com.bitmovin.player.services.source;

import com.bitmovin.player.config.PlayerConfiguration;

/**
 * The player's current configuration, which holds the source being played, and the data that
 * identifies the app to the impression server.
 */
public interface SourceService {
    PlayerConfiguration getConfiguration();

    /**
     * Seconds a live stream's time-shift window must exceed to be offered for seeking back.
     */
    double getTimeShiftThreshold();

    /**
     * The licence key from the app's manifest meta-data, or null when it has none.
     */
    String getKey();

    /**
     * Together with getKey and getPlatform, this identifies the app to the impression server.
     */
    String getDomain();

    String getPlatform();
}
