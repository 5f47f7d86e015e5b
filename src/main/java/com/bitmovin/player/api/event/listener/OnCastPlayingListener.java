/*
 * Registered through EventHandler.addEventListener to be handed CastPlayingEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlayingEvent;

public interface OnCastPlayingListener extends EventListener<CastPlayingEvent> {
    void onCastPlaying(CastPlayingEvent event);
}
