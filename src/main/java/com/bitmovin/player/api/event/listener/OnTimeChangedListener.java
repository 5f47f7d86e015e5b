/*
 * Callback interface through which a listener receives each TimeChangedEvent via onTimeChanged.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeChangedEvent;

public interface OnTimeChangedListener extends EventListener<TimeChangedEvent> {
    void onTimeChanged(TimeChangedEvent event);
}
