/*
 * Callback interface for VideoQualityChangedEvent, delivered through onVideoQualityChanged as an
 * EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;

public interface OnVideoQualityChangedListener extends EventListener<VideoQualityChangedEvent> {
    void onVideoQualityChanged(VideoQualityChangedEvent event);
}
