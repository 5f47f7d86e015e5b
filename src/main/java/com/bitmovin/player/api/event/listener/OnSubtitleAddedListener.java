/*
 * Callback interface through which a listener receives each SubtitleAddedEvent via
 * onSubtitleAdded.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleAddedEvent;

public interface OnSubtitleAddedListener extends EventListener<SubtitleAddedEvent> {
    void onSubtitleAdded(SubtitleAddedEvent event);
}
