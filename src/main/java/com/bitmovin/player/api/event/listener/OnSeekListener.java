/*
 * Callback interface through which a listener receives each SeekEvent via onSeek.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekEvent;

public interface OnSeekListener extends EventListener<SeekEvent> {
    void onSeek(SeekEvent event);
}
