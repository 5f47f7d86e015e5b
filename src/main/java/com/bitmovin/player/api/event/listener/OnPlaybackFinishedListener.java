/*
 * Callback interface through which a listener receives each PlaybackFinishedEvent via
 * onPlaybackFinished.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;

public interface OnPlaybackFinishedListener extends EventListener<PlaybackFinishedEvent> {
    void onPlaybackFinished(PlaybackFinishedEvent event);
}
