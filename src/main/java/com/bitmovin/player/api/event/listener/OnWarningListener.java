/*
 * Callback interface through which a listener receives each WarningEvent via onWarning.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.WarningEvent;

public interface OnWarningListener extends EventListener<WarningEvent> {
    void onWarning(WarningEvent event);
}
