package com.bitmovin.player.config.track;

/**
 * Manipulates the subtitle track it belongs to.
 */
public interface SubtitleTrackController {
}
