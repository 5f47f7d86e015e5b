/*
 * An audio Quality; id, label, bitrate and codec all pass unchanged to Quality.
 */
package com.bitmovin.player.config.quality;

public class AudioQuality extends Quality {

    public AudioQuality(String id, String label, int bitrate, String codec) {
        super(id, label, bitrate, codec);
    }
}
