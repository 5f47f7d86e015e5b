/*
 * Single-method listener bound to AdClickedEvent through EventListener's type parameter.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdClickedEvent;

public interface OnAdClickedListener extends EventListener<AdClickedEvent> {
    void onAdClicked(AdClickedEvent event);
}
