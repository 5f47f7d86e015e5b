/*
 * Registered through EventHandler.addEventListener to be handed CastAvailableEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastAvailableEvent;

public interface OnCastAvailableListener extends EventListener<CastAvailableEvent> {
    void onCastAvailable(CastAvailableEvent event);
}
