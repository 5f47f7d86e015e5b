/*
 * Registered through EventHandler.addEventListener to be handed AudioChangedEvent instances.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioChangedEvent;

public interface OnAudioChangedListener extends EventListener<AudioChangedEvent> {
    void onAudioChanged(AudioChangedEvent event);
}
