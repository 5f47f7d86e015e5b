/*
 * Callback interface through which a listener receives each PlayingEvent via onPlaying.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayingEvent;

public interface OnPlayingListener extends EventListener<PlayingEvent> {
    void onPlaying(PlayingEvent event);
}
