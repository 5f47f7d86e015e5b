/*
 * Callback interface through which a listener receives each PlayEvent via onPlay.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayEvent;

public interface OnPlayListener extends EventListener<PlayEvent> {
    void onPlay(PlayEvent event);
}
