/*
 * Receives AdErrorEvent instances; renaming onAdError would break the lookup by name.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdErrorEvent;

public interface OnAdErrorListener extends EventListener<AdErrorEvent> {
    void onAdError(AdErrorEvent event);
}
