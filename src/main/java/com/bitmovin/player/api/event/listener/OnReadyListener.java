/*
 * Callback interface through which a listener receives each ReadyEvent via onReady.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ReadyEvent;

public interface OnReadyListener extends EventListener<ReadyEvent> {
    void onReady(ReadyEvent event);
}
