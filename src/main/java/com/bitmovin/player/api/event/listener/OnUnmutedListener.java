/*
 * Callback interface through which a listener receives each UnmutedEvent via onUnmuted.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.UnmutedEvent;

public interface OnUnmutedListener extends EventListener<UnmutedEvent> {
    void onUnmuted(UnmutedEvent event);
}
