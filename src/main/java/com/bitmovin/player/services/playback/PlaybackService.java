package com.bitmovin.player.services.playback;

/**
 * What the player knows about the stream it plays.
 */
public interface PlaybackService {
    /**
     * Whether the playing stream is live rather than on demand.
     */
    boolean isLive();
}
