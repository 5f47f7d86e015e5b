/*
 * Wraps the PlayerState carried by a type-0 cast receiver message, for delivery to
 * OnPlayerStateListener listeners.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;

public class PlayerStateEvent extends BitmovinPlayerEvent {

    private PlayerState playerState;

    public PlayerStateEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}
