/*
 * Callback for FullscreenEnterEvent; keep the method named onFullscreenEnter so the name lookup
 * still finds it.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.FullscreenEnterEvent;

public interface OnFullscreenEnterListener extends EventListener<FullscreenEnterEvent> {
    void onFullscreenEnter(FullscreenEnterEvent event);
}
