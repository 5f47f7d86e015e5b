/*
 * Callback for AudioDownloadQualityChangedEvent; its one method must keep the name
 * onAudioDownloadQualityChanged for the lookup.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;

public interface OnAudioDownloadQualityChangedListener extends EventListener<AudioDownloadQualityChangedEvent> {
    void onAudioDownloadQualityChanged(AudioDownloadQualityChangedEvent event);
}
