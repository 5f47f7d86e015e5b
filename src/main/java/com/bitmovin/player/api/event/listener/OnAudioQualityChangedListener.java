/*
 * Callback for AudioQualityChangedEvent; its one method must keep the name onAudioQualityChanged
 * for the lookup.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;

public interface OnAudioQualityChangedListener extends EventListener<AudioQualityChangedEvent> {
    void onAudioQualityChanged(AudioQualityChangedEvent event);
}
