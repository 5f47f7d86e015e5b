/*
 * Callback interface through which a listener receives each SourceUnloadedEvent via
 * onSourceUnloaded.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceUnloadedEvent;

public interface OnSourceUnloadedListener extends EventListener<SourceUnloadedEvent> {
    void onSourceUnloaded(SourceUnloadedEvent event);
}
