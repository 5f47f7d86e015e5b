package com.bitmovin.player.services.m.audio;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.services.CastComponent;

/**
 * The audio qualities of the playing audio track; the id "auto" lets adaptation choose.
 */
public interface AudioQualityControl extends CastComponent {
    /**
     * Interface fields are implicitly static and final, so every implementation shares this audio
     * track type.
     */
    TrackType trackType = TrackType.AUDIO;

    AudioQuality[] getAvailableQualities();

    void selectQuality(String qualityId);

    /**
     * Remembers the selected quality before the audio track is switched, so the quality of the same
     * bitrate is chosen in the new track.
     */
    void updatePendingQuality();

    AudioQuality getSelectedQuality();
}
