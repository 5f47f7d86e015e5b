package com.bitmovin.player.services.source;

import com.bitmovin.player.config.PlayerConfiguration;

/**
 * The player's current configuration, which holds the source being played.
 */
public interface SourceService {
    PlayerConfiguration getConfiguration();
}
