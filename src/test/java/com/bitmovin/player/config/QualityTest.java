/*
 * Checks the equality contract of VideoQuality and AudioQuality: equal fields give equal objects
 * and equal hashes, any single differing field breaks equality, null fields are allowed, and a
 * video quality never equals an audio quality.
 */
package com.bitmovin.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;

import org.junit.Test;

public class QualityTest {

    @Test
    public void equalFieldsGiveEqualQualitiesAndHashes() {
        VideoQuality video = new VideoQuality("v1", "1080p", 5000000, "avc1", 25f, 1920, 1080);
        VideoQuality same = new VideoQuality("v1", "1080p", 5000000, "avc1", 25f, 1920, 1080);
        assertEquals(video, same);
        assertEquals(video.hashCode(), same.hashCode());
        // Only the width differs, 1280 against 1920.
        assertNotEquals(video, new VideoQuality("v1", "1080p", 5000000, "avc1", 25f, 1280, 1080));
        // 0f == -0f is true in Java, so expecting these to differ means the frame rate is compared
        // in a way that tells the zero signs apart, as Float.compare does.
        assertNotEquals(new VideoQuality("v", "l", 1, "c", 0f, 1, 1), new VideoQuality("v", "l", 1, "c", -0f, 1, 1));

        // Null id and codec must be allowed by both equals and hashCode.
        AudioQuality audio = new AudioQuality(null, "128kbps", 128000, null);
        assertEquals(audio, new AudioQuality(null, "128kbps", 128000, null));
        assertEquals(audio.hashCode(), new AudioQuality(null, "128kbps", 128000, null).hashCode());
        // A bitrate of 128001 against 128000 is enough to break equality.
        assertNotEquals(audio, new AudioQuality(null, "128kbps", 128001, null));
        assertNotEquals(audio, new AudioQuality("a", "128kbps", 128000, null));
        // The shared fields match, yet a video quality must not equal an audio quality.
        assertFalse(new VideoQuality("a", "l", 1, "c", 0f, 0, 0).equals(new AudioQuality("a", "l", 1, "c")));
    }
}
