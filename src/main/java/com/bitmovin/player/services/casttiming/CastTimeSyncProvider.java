package com.bitmovin.player.services.casttiming;

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.services.CastComponent;

/**
 * Interface for retrieving the current position of the player running on a cast device.
 */
public interface CastTimeSyncProvider extends CastComponent {
    /**
     * Cast implementations may ignore this.
     */
    void setTargetLatency(double latency);
    /**
     * Cast implementations may ignore this.
     */
    void setLowLatencyConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration);
    /**
     * Cast implementations may ignore this.
     */
    void resetLowLatencyConfiguration(LowLatencySynchronizationConfiguration lowLatencySynchronizationConfiguration);

    /**
     * Gets the current playback position on the cast device.
     *
     * @return The current position
     */
    double getCurrentTime();

    /**
     * Gets the duration of the stream currently being played on the cast device.
     *
     * @return The duration
     */
    double getDuration();

    /**
     * Gets the maximum time shift of the cast stream.
     *
     * @return The maximum time shift, or 0 if time shifting is disabled or the value is within the threshold
     */
    double getMaxTimeShift();

    /**
     * Gets the current time shift of the cast stream.
     *
     * @return The current time shift
     */
    double getTimeShift();

    /**
     * Gets the current live latency on the cast device.
     *
     * @return The latency
     */
    double getLatency();

    /**
     * NOTE: Not implemented.
     *
     * @return -1
     */
    double getLatencyTolerance();

    /**
     * NOTE: Not implemented.
     *
     * @return null
     */
    LowLatencySynchronizationConfiguration getLowLatencyConfiguration();

    /**
     * NOTE: Not implemented.
     *
     * @return null
     */
    LowLatencySynchronizationConfiguration getDefaultLowLatencyConfiguration();
}
