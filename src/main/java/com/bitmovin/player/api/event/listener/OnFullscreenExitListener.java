/*
 * Callback for FullscreenExitEvent; keep the method named onFullscreenExit so the name lookup
 * still finds it.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenExitEvent;

public interface OnFullscreenExitListener extends EventListener<FullscreenExitEvent> {
    void onFullscreenExit(FullscreenExitEvent event);
}
