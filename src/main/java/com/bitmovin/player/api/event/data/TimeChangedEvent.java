/*
 * Event carrying one double time value, fixed at construction and never reassigned.
 */
package com.bitmovin.player.api.event.data;

public class TimeChangedEvent extends BitmovinPlayerEvent {

    private double time;

    public TimeChangedEvent(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
