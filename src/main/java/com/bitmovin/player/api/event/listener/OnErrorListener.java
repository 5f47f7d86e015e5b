/*
 * Receives ErrorEvent instances; renaming onError would break the lookup by name.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ErrorEvent;

public interface OnErrorListener extends EventListener<ErrorEvent> {
    void onError(ErrorEvent event);
}
