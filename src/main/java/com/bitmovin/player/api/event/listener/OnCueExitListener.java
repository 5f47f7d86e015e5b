/*
 * Single-method listener bound to CueExitEvent through EventListener's type parameter.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueExitEvent;

public interface OnCueExitListener extends EventListener<CueExitEvent> {
    void onCueExit(CueExitEvent event);
}
