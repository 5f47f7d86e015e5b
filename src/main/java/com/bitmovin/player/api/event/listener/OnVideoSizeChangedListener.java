/*
 * Callback interface through which a listener receives each VideoSizeChangedEvent via
 * onVideoSizeChanged.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;

public interface OnVideoSizeChangedListener extends EventListener<VideoSizeChangedEvent> {
    void onVideoSizeChanged(VideoSizeChangedEvent event);
}
