/*
 * Callback interface through which a listener receives each StallStartedEvent via onStallStarted.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallStartedEvent;

public interface OnStallStartedListener extends EventListener<StallStartedEvent> {
    void onStallStarted(StallStartedEvent event);
}
