/*
 * Callback interface through which a listener receives each SubtitleRemovedEvent via
 * onSubtitleRemoved.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;

public interface OnSubtitleRemovedListener extends EventListener<SubtitleRemovedEvent> {
    void onSubtitleRemoved(SubtitleRemovedEvent event);
}
