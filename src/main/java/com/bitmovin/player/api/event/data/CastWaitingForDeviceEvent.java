/*
 * Event that packs a device name and a current time into a new CastPayload when it is built.
 * Listeners get that payload, not the raw values.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.cast.data.CastPayload;

public class CastWaitingForDeviceEvent extends BitmovinPlayerEvent {

    private CastPayload castPayload;

    public CastWaitingForDeviceEvent(String deviceName, double currentTime) {
        this.castPayload = new CastPayload(deviceName, currentTime);
    }

    public CastPayload getCastPayload() {
        return castPayload;
    }
}
