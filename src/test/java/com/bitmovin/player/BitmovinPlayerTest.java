package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final List<CueEnterEvent> entered = new ArrayList<>();

    @Test
    public void loadsPlaysPausesAndUnloadsAProgressiveSourceWithSubtitles() throws Exception {
        File subtitles = folder.newFile("en.vtt");
        Files.write(subtitles.toPath(), "WEBVTT\n\n00:00.500 --> 00:01.000\nHello\n".getBytes(StandardCharsets.UTF_8));
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        item.addSubtitleTrack(subtitles.toURI().toString());
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);

        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnSourceLoadedListener) e -> events.add("loaded:" + (e.getSourceItem() == item)));
        player.addEventListener((OnConfigurationUpdatedListener) e -> events.add("configuration"));
        player.addEventListener((OnReadyListener) e -> events.add("ready"));
        player.addEventListener((OnPlayListener) e -> events.add("play"));
        player.addEventListener((OnPlayingListener) e -> events.add("playing"));
        player.addEventListener((OnPausedListener) e -> events.add("paused"));
        player.addEventListener((OnSourceUnloadedListener) e -> events.add("unloaded"));
        player.addEventListener((OnTimeChangedListener) e -> events.add("time"));
        player.addEventListener((OnCueEnterListener) entered::add);
        player.addEventListener((OnCueExitListener) e -> events.add("exit:" + (e.getCue() == entered.get(0).getCue())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded:true, configuration, ready]", events.toString());

        events.clear();
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[play, playing, time]", events.toString());
        assertTrue(player.isPlaying());

        Waits.until(() -> !entered.isEmpty());
        assertEquals("Hello", entered.get(0).getCue().getText());
        Waits.until(() -> events.contains("exit:true"));

        events.clear();
        player.onPause();
        assertFalse(player.isPlaying());
        assertEquals("[paused]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[paused]", events.toString());

        player.destroy();
        assertEquals("[paused, unloaded]", events.toString());
        player.play();
        assertEquals("[paused, unloaded]", events.toString());
        assertSame(item, player.getConfig().getSourceItem());
    }

    @Test
    public void publicCallsReachTheServicesAndAReloadPlaysAgainFromAuto() {
        SourceItem item = new SourceItem(TestMediaSource.media("vod.mpd"));
        item.setThumbnailTrack("file:///android_asset/thumbnails/track.vtt");
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnReadyListener) e -> events.add("ready"));
        player.addEventListener((OnPlayListener) e -> events.add("play"));
        player.addEventListener((OnPlayingListener) e -> events.add("playing"));
        player.addEventListener((OnTimeChangedListener) e -> events.add("time"));
        player.addEventListener((OnSeekListener) e -> events.add("seek"));
        player.addEventListener((OnSeekedListener) e -> events.add("seeked"));
        Waits.until(() -> events.contains("ready") && player.getThumbnail(7) != null);
        assertEquals(10, player.getDuration(), 0);
        assertEquals("en", player.getAudioTracks()[0].getLanguage());
        assertEquals("a128", player.getAvailableAudioQualities()[0].getId());
        assertEquals(2, player.getAvailableVideoQualities().length);
        player.selectVideoQuality("v360");
        assertEquals("v360", player.getPlaybackVideoQuality().getId());

        player.play();
        player.seek(4);
        Waits.until(() -> player.getCurrentTime() > 4);
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("seek", "seeked", "time")));

        SourceConfiguration sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(item);
        List<Configuration> updated = new ArrayList<>();
        player.addEventListener((OnConfigurationUpdatedListener) e -> updated.add(e.getConfiguration()));
        events.clear();
        player.load(sourceConfiguration);
        assertSame(sourceConfiguration, updated.get(0));
        Waits.until(() -> events.contains("ready"));
        assertNull(player.getSelectedVideoQuality());
        assertEquals("v720", player.getPlaybackVideoQuality().getId());
        player.play();
        Waits.until(() -> events.contains("time") && player.getThumbnail(7) != null);
        assertEquals("[ready, play, playing, time]", events.subList(0, 4).toString());

        player.destroy();
        assertNull(player.getThumbnail(7));
    }
}
