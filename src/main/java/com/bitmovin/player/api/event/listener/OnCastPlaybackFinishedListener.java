/*
 * Callback for CastPlaybackFinishedEvent; its one method must keep the name onCastPlaybackFinished
 * for the lookup.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;

public interface OnCastPlaybackFinishedListener extends EventListener<CastPlaybackFinishedEvent> {
    void onCastPlaybackFinished(CastPlaybackFinishedEvent event);
}
