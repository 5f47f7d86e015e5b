/*
 * Callback for AdBreakStartedEvent; keep the method named onAdBreakStarted so the name lookup
 * still finds it.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakStartedEvent;

public interface OnAdBreakStartedListener extends EventListener<AdBreakStartedEvent> {
    void onAdBreakStarted(AdBreakStartedEvent event);
}
