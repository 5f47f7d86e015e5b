/*
 * Callback for DvrWindowExceededEvent; keep the method named onDvrWindowExceeded so the name
 * lookup still finds it.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;

public interface OnDvrWindowExceededListener extends EventListener<DvrWindowExceededEvent> {
    void onDvrWindowExceeded(DvrWindowExceededEvent event);
}
