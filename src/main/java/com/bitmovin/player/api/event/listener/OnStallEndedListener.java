/*
 * Callback interface through which a listener receives each StallEndedEvent via onStallEnded.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallEndedEvent;

public interface OnStallEndedListener extends EventListener<StallEndedEvent> {
    void onStallEnded(StallEndedEvent event);
}
