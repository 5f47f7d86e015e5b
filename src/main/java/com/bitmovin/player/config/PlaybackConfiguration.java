/*
 * Holds one playback switch, whether time shifting is allowed, which starts out enabled.
 */
package com.bitmovin.player.config;

public class PlaybackConfiguration {

    private boolean timeShiftEnabled = true;

    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    public void setTimeShiftEnabled(boolean timeShiftEnabled) {
        this.timeShiftEnabled = timeShiftEnabled;
    }
}
