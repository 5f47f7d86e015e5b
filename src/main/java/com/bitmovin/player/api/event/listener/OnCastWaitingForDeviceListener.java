/*
 * Callback for CastWaitingForDeviceEvent; its one method must keep the name onCastWaitingForDevice
 * for the lookup.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;

public interface OnCastWaitingForDeviceListener extends EventListener<CastWaitingForDeviceEvent> {
    void onCastWaitingForDevice(CastWaitingForDeviceEvent event);
}
