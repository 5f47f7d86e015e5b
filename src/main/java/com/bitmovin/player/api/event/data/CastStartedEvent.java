/*
 * Event carrying one device name string, stored as given with no null check.
 */
package com.bitmovin.player.api.event.data;

public class CastStartedEvent extends BitmovinPlayerEvent {

    private String deviceName;

    public CastStartedEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
