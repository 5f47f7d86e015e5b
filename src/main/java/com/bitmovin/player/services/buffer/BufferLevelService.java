package com.bitmovin.player.services.buffer;

/**
 * The buffered seconds of audio and video ahead of the playback position.
 */
public interface BufferLevelService {
    /**
     * Audio and video are buffered separately, so the two levels may differ.
     */
    double getAudioBufferLevel();

    double getVideoBufferLevel();
}
