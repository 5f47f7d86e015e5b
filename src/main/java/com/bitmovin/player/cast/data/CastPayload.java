package com.bitmovin.player.cast.data;

/**
 * What a cast session starts with: the device and the playback position to continue from.
 */
public class CastPayload {

    private String deviceName;
    /**
     * Set only in the constructor, so a payload never changes after creation.
     */
    private double currentTime;

    public CastPayload(String deviceName, double currentTime) {
        this.deviceName = deviceName;
        this.currentTime = currentTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
