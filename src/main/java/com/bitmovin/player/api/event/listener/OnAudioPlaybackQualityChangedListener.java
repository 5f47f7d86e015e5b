/*
 * Callback for AudioPlaybackQualityChangedEvent; its one method must keep the name
 * onAudioPlaybackQualityChanged for the lookup.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;

public interface OnAudioPlaybackQualityChangedListener extends EventListener<AudioPlaybackQualityChangedEvent> {
    void onAudioPlaybackQualityChanged(AudioPlaybackQualityChangedEvent event);
}
