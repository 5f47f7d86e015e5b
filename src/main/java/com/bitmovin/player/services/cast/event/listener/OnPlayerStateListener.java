/*
 * Receives the player states that type-0 cast receiver messages carry, as dispatched by
 * DefaultCastService.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;

public interface OnPlayerStateListener extends EventListener<PlayerStateEvent> {
    void onPlayerState(PlayerStateEvent event);
}
