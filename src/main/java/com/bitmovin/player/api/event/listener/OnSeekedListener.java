/*
 * Callback interface through which a listener receives each SeekedEvent via onSeeked.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekedEvent;

public interface OnSeekedListener extends EventListener<SeekedEvent> {
    void onSeeked(SeekedEvent event);
}
