/*
 * Callback interface through which a listener receives each TimeShiftedEvent via onTimeShifted.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftedEvent;

public interface OnTimeShiftedListener extends EventListener<TimeShiftedEvent> {
    void onTimeShifted(TimeShiftedEvent event);
}
