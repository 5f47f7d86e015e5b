/*
 * Callback interface through which a listener receives each SourceLoadedEvent via onSourceLoaded.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;

public interface OnSourceLoadedListener extends EventListener<SourceLoadedEvent> {
    void onSourceLoaded(SourceLoadedEvent event);
}
