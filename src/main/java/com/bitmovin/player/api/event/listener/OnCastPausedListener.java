/*
 * Registered through EventHandler.addEventListener to be handed CastPausedEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPausedEvent;

public interface OnCastPausedListener extends EventListener<CastPausedEvent> {
    void onCastPaused(CastPausedEvent event);
}
