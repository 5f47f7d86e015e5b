/*
 * Callback interface for VideoDownloadQualityChangedEvent, delivered through
 * onVideoDownloadQualityChanged as an EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;

public interface OnVideoDownloadQualityChangedListener extends EventListener<VideoDownloadQualityChangedEvent> {
    void onVideoDownloadQualityChanged(VideoDownloadQualityChangedEvent event);
}
