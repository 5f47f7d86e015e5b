/*
 * Tests the bus that holds player settings and listeners and builds a fresh player on each
 * setDrmSessionManager call. Settings and listeners given before a player exists are replayed onto
 * each new player, while prepare has an effect only once a player exists. The Recorder logs every
 * event the test checks, and after release no further player reaches any listener.
 */
package com.bitmovin.player.exoplayer;

import static com.bitmovin.player.TestMediaSource.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.bitmovin.player.TestMediaSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerEventBusTest {

    /**
     * Logs the value of each event in arrival order, so the test can read the first or last one.
     */
    private static class Recorder implements Player.EventListener, AnalyticsListener {
        final List<Integer> states = new ArrayList<>();
        final List<Float> volumes = new ArrayList<>();
        final List<Float> speeds = new ArrayList<>();
        final List<Surface> firstFrames = new ArrayList<>();

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            states.add(playbackState);
        }

        @Override
        public void onVolumeChanged(EventTime eventTime, float volume) {
            volumes.add(volume);
        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters parameters) {
            speeds.add(parameters.speed);
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
            firstFrames.add(surface);
        }
    }

    /**
     * The 10000 matches the 10000 ms duration the bus reports once prepared.
     */
    private final TestMediaSource source = new TestMediaSource(10000, new TrackGroup(video("v", 1000, 640, 360)));

    @Test
    public void keepsSettingsAndListenersForEachPlayerItBuildsUntilReleased() {
        PlayerEventBus bus = new PlayerEventBus(RuntimeEnvironment.getApplication(), new DefaultTrackSelector(),
                new DefaultLoadControl(), new DefaultBandwidthMeter());
        // Before any player is built, the bus gives fallback values: index -1, the empty timeline,
        // unset duration, idle state and no renderers.
        assertEquals(-1, bus.getCurrentWindowIndex());
        assertSame(Timeline.EMPTY, bus.getCurrentTimeline());
        assertEquals(C.TIME_UNSET, bus.getDuration());
        assertEquals(Player.STATE_IDLE, bus.getPlaybackState());
        assertEquals(0, bus.getRendererCount());

        Recorder recorder = new Recorder();
        bus.addPlayerListener(recorder);
        bus.addAnalyticsListener(recorder);
        bus.setVolume(1.5f);
        bus.setPlaybackParameters(new PlaybackParameters(2f, 1f));
        bus.setPlayWhenReady(true);
        Surface surface = new Surface(new SurfaceTexture(0));
        bus.setSurface(surface);
        bus.prepare(source);
        // No player exists yet, so prepare does nothing and getPlayWhenReady still reads false
        // even though true was stored.
        assertFalse(bus.getPlayWhenReady());

        // This builds the first player and replays the stored settings. Volume 1.5 reaches
        // listeners as 1, speed 2 comes through unchanged, playWhenReady is true and four
        // renderers are created.
        bus.setDrmSessionManager(null);
        assertEquals(1f, recorder.volumes.get(0), 0);
        assertEquals(2f, recorder.speeds.get(0), 0);
        assertTrue(bus.getPlayWhenReady());
        assertEquals(4, bus.getRendererCount());
        bus.prepare(source);
        // Running the looper lets the prepared player reach READY, report the 10000 ms duration
        // and render its first frame on the stored surface.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_READY, bus.getPlaybackState());
        assertEquals(10000, bus.getDuration());
        assertEquals(1, recorder.firstFrames.size());
        assertSame(surface, recorder.firstFrames.get(0));
        bus.seekTo(4000);
        assertEquals(4000, bus.getBufferedPositionMs());

        // Volume -0.2 is reported as 0 once the next player applies it. Building that player
        // leaves it idle until prepare is called again.
        bus.setVolume(-0.2f);
        bus.setDrmSessionManager(null);
        assertEquals(Player.STATE_IDLE, bus.getPlaybackState());
        assertEquals(0f, recorder.volumes.get(recorder.volumes.size() - 1), 0);
        bus.prepare(source);
        shadowOf(Looper.getMainLooper()).idle();
        // The same listeners and surface carry over, so the new player adds a second first-frame
        // event and ends in READY.
        assertEquals(2, recorder.firstFrames.size());
        assertEquals(Player.STATE_READY, (int) recorder.states.get(recorder.states.size() - 1));

        bus.release();
        // The listener is added after release, and the setDrmSessionManager and prepare calls that
        // follow must deliver no events to it or to the old recorder.
        Recorder late = new Recorder();
        bus.addPlayerListener(late);
        int stateCount = recorder.states.size();
        bus.setDrmSessionManager(null);
        bus.prepare(source);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(late.states.isEmpty());
        assertEquals(stateCount, recorder.states.size());
    }
}
