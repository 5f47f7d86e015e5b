/*
 * Receives AdStartedEvent instances; renaming onAdStarted would break the lookup by name.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdStartedEvent;

public interface OnAdStartedListener extends EventListener<AdStartedEvent> {
    void onAdStarted(AdStartedEvent event);
}
