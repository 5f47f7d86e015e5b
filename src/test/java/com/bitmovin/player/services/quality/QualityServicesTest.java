/*
 * Plays a test media source with three video tracks and two audio tracks through the player
 * engine. It checks what VideoQualityService and AudioQualityService list, select and report. play
 * wires the context, engine and services and adds listeners that log each quality event as
 * "kind:old>new". Only then does it prepare, so the events fired by the first track choice are
 * captured. Tests compare the whole logged sequence, which fixes both which events fire and their
 * order.
 */
package com.bitmovin.player.services.quality;

import static com.bitmovin.player.TestMediaSource.audio;
import static com.bitmovin.player.TestMediaSource.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.TestSourceService;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelector;
import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.bitmovin.player.services.m.audio.AudioQualityService;
import com.bitmovin.player.services.m.video.VideoQualityService;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QualityServicesTest {

    private final List<String> events = new ArrayList<>();
    private final PlayerConfiguration configuration = new PlayerConfiguration();
    private final PlayerContext playerContext = new PlayerContext();
    private final DefaultEventBus bus = new DefaultEventBus();
    /**
     * Set by play; each test calls play once.
     */
    private PlayerEventBus engine;
    private VideoQualityService video;
    private AudioQualityService audio;
    /**
     * Kept so tests can read the parameters the video service writes into it.
     */
    private DefaultTrackSelector selector;

    private void play(DefaultTrackSelector selector) {
        this.selector = selector;
        playerContext.register(bus);
        playerContext.register(new TestSourceService(configuration));
        engine = new PlayerEventBus(RuntimeEnvironment.getApplication(), selector, new DefaultLoadControl(),
                new DefaultBandwidthMeter());
        // No DRM session manager is used.
        engine.setDrmSessionManager(null);
        video = new VideoQualityService(playerContext, engine, selector, new AdaptiveTrackSelection.Factory());
        audio = new AudioQualityService(playerContext, engine, selector, new AdaptiveTrackSelection.Factory());
        // Started before the listeners are added and before prepare.
        video.start();
        audio.start();
        bus.addListener((OnVideoQualityChangedListener) e -> record("video", e.getOldVideoQuality(), e.getNewVideoQuality()));
        bus.addListener((OnVideoDownloadQualityChangedListener) e -> record("download", e.getOldVideoQuality(), e.getNewVideoQuality()));
        bus.addListener((OnVideoPlaybackQualityChangedListener) e -> record("playback", e.getOldVideoQuality(), e.getNewVideoQuality()));
        bus.addListener((OnAudioQualityChangedListener) e -> record("audio", e.getOldAudioQuality(), e.getNewAudioQuality()));
        bus.addListener((OnAudioDownloadQualityChangedListener) e -> record("audio download", e.getOldAudioQuality(), e.getNewAudioQuality()));
        engine.prepare(new TestMediaSource(60000,
                new TrackGroup(video("v1080", 5000000, 1920, 1080), video(null, 2500000, 1280, 720), video("v360", 800000, 640, 360)),
                new TrackGroup(audio("a128", 128000, "en"), audio("a64", 64000, "en"))));
        // Runs the main-looper work of prepare, so the first track choice and its events happen
        // before play returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void record(String kind, Quality oldQuality, Quality newQuality) {
        // A missing quality prints as "null", so a first choice logs as "download:null>v1080".
        events.add(kind + ":" + (oldQuality != null ? oldQuality.getId() : null) + ">" + (newQuality != null ? newQuality.getId() : null));
    }

    @Test
    public void listsSelectsAndReportsQualities() {
        play(new DefaultTrackSelector());

        // Labels come from size and bitrate: 1920x1080 at 5000000 bits per second reads
        // "1920x1080, 5000kbps", and 128000 reads "128kbps".
        assertEquals("1920x1080, 5000kbps", video.getAvailableQuality()[0].getLabel());
        assertEquals("video_0", video.getAvailableQuality()[1].getId());
        assertEquals("128kbps", audio.getAvailableQualities()[0].getLabel());
        // The first choice fires download and playback events but no selection events, since
        // nothing was selected.
        assertEquals("[download:null>v1080, playback:null>v1080, audio download:null>a128]", events.toString());

        events.clear();
        video.selectVideoQuality("v360");
        // A manual pick fires the selection event first, then download and playback move from
        // v1080 to v360.
        assertEquals("[video:null>v360, download:v1080>v360, playback:v1080>v360]", events.toString());
        assertEquals("v360", video.getSelectedVideoQuality().getId());
        assertEquals("v360", video.getPlaybackQuality().getId());

        events.clear();
        // Back on auto, the selection becomes null and the adaptive choice returns to v1080. The
        // 1280x720 viewport then moves it to the 1280x720 track, video_0, and the width is written
        // into the selector parameters.
        video.selectVideoQuality("auto");
        video.setViewportSize(1280, 720);
        assertEquals("[video:v360>null, download:v360>v1080, playback:v360>v1080, download:v1080>video_0, playback:v1080>video_0]",
                events.toString());
        assertEquals(1280, selector.getParameters().viewportWidth);
        assertNull(video.getSelectedVideoQuality());

        events.clear();
        // An audio pick reports the selection and the download change but no playback event.
        audio.selectQuality("a64");
        assertEquals("[audio:null>a64, audio download:a128>a64]", events.toString());
    }

    @Test
    public void adaptationCallbackReplacesTheAdaptiveChoice() {
        // The callback swaps a v1080 suggestion for v360 and returns null for any other
        // suggestion.
        configuration.getAdaptationConfiguration().setVideoAdaptation(data -> "v1080".equals(data.getSuggested()) ? "v360" : null);
        play(new AdaptiveTrackSelector(new AdaptiveTrackSelection.Factory()));

        // The engine's first suggestion of v1080 is replaced by the callback, so playback starts
        // on v360.
        assertEquals("v360", video.getPlaybackQuality().getId());
        video.stop();
        // Once the service is stopped, selecting auto leaves no playback quality.
        video.selectVideoQuality("auto");
        assertNull(video.getPlaybackQuality());
    }
}
