/*
 * Decides readiness by reading the audio and video buffer levels from the player context and
 * comparing the smaller one with a fixed threshold.
 */
package com.bitmovin.player.services.casttiming;

import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.buffer.BufferLevelService;

class CastReadinessChecker {
    private PlayerContext services;
    private double threshold = 0.5;

    public CastReadinessChecker(PlayerContext services) {
        this.services = services;
    }

    /**
     * Checks whether both buffer levels are above the threshold.
     */
    public boolean isReady() {
        BufferLevelService bufferLevels = getBufferLevelService();
        if (bufferLevels == null) {
            return false;
        }

        // Audio 3.0 with video 0.4 gives 0.4, which is not above 0.5, so the result is false; a
        // level of exactly 0.5 is also false.
        double available = Math.min(bufferLevels.getAudioBufferLevel(), bufferLevels.getVideoBufferLevel());
        return available > threshold;
    }

    private BufferLevelService getBufferLevelService() {
        return services.getService(BufferLevelService.class);
    }
}
