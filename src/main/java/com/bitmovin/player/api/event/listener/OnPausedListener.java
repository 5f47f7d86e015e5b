/*
 * Callback interface through which a listener receives each PausedEvent via onPaused.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PausedEvent;

public interface OnPausedListener extends EventListener<PausedEvent> {
    void onPaused(PausedEvent event);
}
