package com.bitmovin.player.services.m.video;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.services.CastComponent;

/**
 * The video qualities of the playing video track; the id "auto" lets adaptation choose.
 */
public interface VideoQualityControl extends CastComponent {
    /**
     * Interface fields are implicitly static and final, so every implementation shares this video
     * track type.
     */
    TrackType trackType = TrackType.VIDEO;

    VideoQuality[] getAvailableQuality();

    void selectVideoQuality(String qualityId);

    /**
     * Limits adaptation to the qualities that fit into the given size.
     */
    void setViewportSize(int maxWidth, int maxHeight);

    VideoQuality getSelectedVideoQuality();

    VideoQuality getPlaybackQuality();
}
