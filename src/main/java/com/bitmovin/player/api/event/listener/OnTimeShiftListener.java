/*
 * Callback interface through which a listener receives each TimeShiftEvent via onTimeShift.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftEvent;

public interface OnTimeShiftListener extends EventListener<TimeShiftEvent> {
    void onTimeShift(TimeShiftEvent event);
}
