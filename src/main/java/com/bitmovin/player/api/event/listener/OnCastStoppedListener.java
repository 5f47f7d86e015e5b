/*
 * Registered through EventHandler.addEventListener to be handed CastStoppedEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStoppedEvent;

public interface OnCastStoppedListener extends EventListener<CastStoppedEvent> {
    void onCastStopped(CastStoppedEvent event);
}
