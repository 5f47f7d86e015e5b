/*
 * Callback for CastTimeUpdatedEvent; keep the method named onCastTimeUpdated so the name lookup
 * still finds it.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;

public interface OnCastTimeUpdatedListener extends EventListener<CastTimeUpdatedEvent> {
    void onCastTimeUpdated(CastTimeUpdatedEvent event);
}
