package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * Marker of all event listeners. Each On...Listener extends it with exactly one method, named
 * after the interface (OnPlayingListener -> onPlaying), which the event bus finds by that name.
 */
public interface EventListener<E extends BitmovinPlayerEvent> {
}
