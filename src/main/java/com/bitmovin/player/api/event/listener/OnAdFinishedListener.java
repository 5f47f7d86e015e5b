/*
 * Registered through EventHandler.addEventListener to be handed AdFinishedEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdFinishedEvent;

public interface OnAdFinishedListener extends EventListener<AdFinishedEvent> {
    void onAdFinished(AdFinishedEvent event);
}
