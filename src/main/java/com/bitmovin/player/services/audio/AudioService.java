package com.bitmovin.player.services.audio;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.services.CastComponent;

/**
 * The audio tracks of the current source and the one that plays.
 */
public interface AudioService extends CastComponent {
    /**
     * Being a CastComponent, its cast variant takes this key while casting.
     */
    AudioTrack[] getAudioTracks();

    AudioTrack getSelectedAudioTrack();

    void selectAudioTrack(String id);
}
