/*
 * Loads a DASH, a Smooth Streaming and an HLS manifest from the test resources in turn. For each
 * one it waits for the ready event and checks the first reported video size, so all three formats
 * must expose the same 1280-wide 16:9 video.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;

import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamingPlaybackTest {

    @Test
    public void playsDashSmoothAndHlsSources() {
        for (String manifest : new String[]{"vod.mpd", "vod.ism", "master.m3u8"}) {
            PlayerConfiguration configuration = new PlayerConfiguration();
            configuration.setSourceItem(new SourceItem(TestMediaSource.media(manifest)));
            BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
            List<String> ready = new ArrayList<>();
            List<VideoSizeChangedEvent> sizes = new ArrayList<>();
            player.addEventListener((OnReadyListener) e -> ready.add(manifest));
            player.addEventListener((OnVideoSizeChangedListener) sizes::add);

            // Video-size events are only checked after ready, so the first size event must have
            // arrived by then or get(0) throws.
            Waits.until(() -> !ready.isEmpty());
            assertEquals(manifest, 1280, sizes.get(0).getWidth());
            // A tolerance of 0.001 is needed because 16 / 9f is a rounded float.
            assertEquals(manifest, 16 / 9f, sizes.get(0).getAspectRatio(), 0.001);
            // Each iteration destroys its own player before the next manifest gets a new one.
            player.destroy();
        }
    }
}
