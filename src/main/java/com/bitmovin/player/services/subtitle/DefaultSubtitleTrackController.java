/*
 * Implements SubtitleTrackController without adding any members of its own.
 */
package com.bitmovin.player.services.subtitle;

import com.bitmovin.player.config.track.SubtitleTrackController;

public class DefaultSubtitleTrackController implements SubtitleTrackController {
}
