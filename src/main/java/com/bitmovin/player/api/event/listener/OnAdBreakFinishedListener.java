/*
 * Callback for AdBreakFinishedEvent; keep the method named onAdBreakFinished so the name lookup
 * still finds it.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;

public interface OnAdBreakFinishedListener extends EventListener<AdBreakFinishedEvent> {
    void onAdBreakFinished(AdBreakFinishedEvent event);
}
