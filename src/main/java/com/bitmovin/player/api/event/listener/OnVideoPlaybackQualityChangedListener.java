/*
 * Callback interface for VideoPlaybackQualityChangedEvent, delivered through
 * onVideoPlaybackQualityChanged as an EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;

public interface OnVideoPlaybackQualityChangedListener extends EventListener<VideoPlaybackQualityChangedEvent> {
    void onVideoPlaybackQualityChanged(VideoPlaybackQualityChangedEvent event);
}
