package com.bitmovin.player.api;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * What the VR rendering reads from the player.
 */
public interface PlayerAPI {
    /**
     * Only getters: VR code cannot change the player through this interface.
     */
    PlayerConfiguration getConfig();

    boolean isStereo();

    ViewingDirection getViewingDirection();
}
