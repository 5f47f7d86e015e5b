package com.bitmovin.player.config.vr;

/**
 * Where the camera of a VR scene looks, in degrees.
 */
public class ViewingDirection {

    private double yaw;
    private double pitch;
    private double roll;

    /**
     * No range is checked or normalised, so for example a yaw of 370 is kept as given.
     */
    public ViewingDirection(double yaw, double pitch, double roll) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }

    public double getYaw() {
        return yaw;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }
}
