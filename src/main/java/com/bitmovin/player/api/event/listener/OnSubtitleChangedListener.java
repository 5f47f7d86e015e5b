/*
 * Callback interface through which a listener receives each SubtitleChangedEvent via
 * onSubtitleChanged.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleChangedEvent;

public interface OnSubtitleChangedListener extends EventListener<SubtitleChangedEvent> {
    void onSubtitleChanged(SubtitleChangedEvent event);
}
