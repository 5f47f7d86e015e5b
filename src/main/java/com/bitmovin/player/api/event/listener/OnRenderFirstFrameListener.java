/*
 * Callback interface through which a listener receives each RenderFirstFrameEvent via
 * onRenderFirstFrame.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;

public interface OnRenderFirstFrameListener extends EventListener<RenderFirstFrameEvent> {
    void onRenderFirstFrame(RenderFirstFrameEvent event);
}
