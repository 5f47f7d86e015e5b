/*
 * Feeds receiver messages to DefaultCastService as JSON strings through CastFramework.receive, and
 * reads back what the services sent through CastFramework.sent. setUp registers the bus, source
 * service, playback, error emitter and cast service in the shared PlayerContext, starts the cast
 * service and attaches the shadowed session. Each test then drives one cast-side service, such as
 * time sync, audio tracks, qualities or errors, with type-0 state, type-1 named event and type-2
 * error messages, and checks its getters and the events on the bus.
 */
package com.bitmovin.player.services.cast;

import static com.bitmovin.player.services.cast.CastFramework.receive;
import static com.bitmovin.player.services.cast.CastFramework.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.TestSourceService;
import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.audio.CastAudioTrackManager;
import com.bitmovin.player.services.casttiming.CastTimeSync;
import com.bitmovin.player.services.errors.ErrorEventEmitter;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.bitmovin.player.services.m.audio.CastAudioQualityService;
import com.bitmovin.player.services.m.video.CastVideoQualityService;
import com.bitmovin.player.services.playback.PlaybackService;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cast services of a player, with the receiver's messages coming in as it sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastFramework.ShadowSession.class, CastFramework.ShadowCastSession.class})
public class CastServicesTest {

    // Playback service for these tests; only isLive is given, and tests flip live to make the cast
    // time treat the stream as live.
    static class Playback extends PlayerService implements PlaybackService {
        boolean live;

        Playback() {
            super(PlaybackService.class);
        }

        @Override
        public boolean isLive() {
            return live;
        }
    }

    // JUnit makes a new instance per test, so each test gets a fresh configuration, context, bus
    // and session.
    private final PlayerConfiguration configuration = new PlayerConfiguration();
    private final PlayerContext playerContext = new PlayerContext();
    private final DefaultEventBus bus = new DefaultEventBus();
    private final Playback playback = new Playback();
    private final DefaultCastService castService = new DefaultCastService(playerContext);
    // Shadowed by ShadowCastSession through @Config, so its sent messages and receive callback
    // live on the shadow.
    private final CastSession session = CastFramework.newSession();

    @Before
    public void setUp() {
        playerContext.register(bus);
        playerContext.register(new TestSourceService(configuration));
        playerContext.register(playback);
        playerContext.register(new ErrorEventEmitter(playerContext, RuntimeEnvironment.getApplication()));
        playerContext.register(castService);
        // start comes before attach; attach must leave the session holding the callback that
        // receive calls, so every test begins with incoming messages reaching the cast service.
        castService.start();
        castService.attach(session);
    }

    // Builds a type-0 receiver state; doubles print with a decimal, so state(5, 60, -3, -30)
    // yields currentTime 5.0, duration 60.0, timeShift -3.0 and maxTimeShift -30.0.
    private static String state(double time, double duration, double timeShift, double maxTimeShift) {
        return "{\"type\":0,\"data\":{\"ready\":true,\"currentTime\":" + time + ",\"duration\":" + duration
                + ",\"timeShift\":" + timeShift + ",\"maxTimeShift\":" + maxTimeShift + "}}";
    }

    // Builds a type-1 named event; data is spliced in raw, so it must already be JSON, such as
    // "{}".
    private static String event(String name, String data) {
        return "{\"type\":1,\"data\":{\"name\":\"" + name + "\",\"data\":" + data + "}}";
    }

    // Throws IndexOutOfBoundsException when nothing has been sent yet.
    private String lastSent() {
        List<String> sent = sent(session);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void castTimeFollowsTheReceiverState() {
        CastTimeSync timeSync = new CastTimeSync(playerContext);
        timeSync.start();
        List<CastTimeUpdatedEvent> updates = new ArrayList<>();
        bus.addListener((OnCastTimeUpdatedListener) updates::add);

        // The first state sets current time, duration and time shift and fires one update, yet the
        // max time shift still reads 0 although -30 was sent.
        receive(session, state(5, 60, -3, -30));
        assertEquals(5, timeSync.getCurrentTime(), 0);
        assertEquals(60, timeSync.getDuration(), 0);
        assertEquals(-3, timeSync.getTimeShift(), 0);
        assertEquals(0, timeSync.getMaxTimeShift(), 0);
        assertEquals(1, updates.size());

        // Only the time shifts change while currentTime stays 5, so no second update fires; the
        // new max time shift of -60 is now reported.
        receive(session, state(5, 60, -4, -60));
        assertEquals(1, updates.size());
        assertEquals(-60, timeSync.getMaxTimeShift(), 0);
        // With time shifting disabled in the configuration, the max time shift reads 0 at once,
        // without a new message.
        configuration.getPlaybackConfiguration().setTimeShiftEnabled(false);
        assertEquals(0, timeSync.getMaxTimeShift(), 0);
        // Moving currentTime from 5 to 6 fires the second update.
        receive(session, state(6, 60, -4, -60));
        assertEquals(2, updates.size());
        // Once playback reports live, duration reads as positive infinity.
        playback.live = true;
        assertEquals(Double.POSITIVE_INFINITY, timeSync.getDuration(), 0);

        timeSync.stop();
        playback.live = false;
        // After stop, with live off again, current time, duration and time shift are expected to
        // add up to zero.
        assertEquals(0, timeSync.getCurrentTime() + timeSync.getDuration() + timeSync.getTimeShift(), 0);
    }

    @Test
    public void castAudioTracksMirrorTheReceiver() {
        CastAudioTrackManager manager = new CastAudioTrackManager(playerContext);
        manager.start();
        List<AudioAddedEvent> added = new ArrayList<>();
        List<AudioRemovedEvent> removed = new ArrayList<>();
        List<AudioChangedEvent> changed = new ArrayList<>();
        bus.addListener((OnAudioAddedListener) added::add);
        bus.addListener((OnAudioRemovedListener) removed::add);
        bus.addListener((OnAudioChangedListener) changed::add);

        // A source-loaded event makes the manager ask the receiver for its audio tracks.
        receive(session, event("onSourceLoaded", "{}"));
        assertEquals("{\"command\":\"getAvailableAudio\",\"args\":[]}", lastSent());
        // The second track has no label and reads back with "de" as its label.
        receive(session, event("onGetAvailableAudio",
                "{\"audioTracks\":[{\"id\":\"en\",\"label\":\"English\"},{\"id\":\"de\",\"lang\":\"de\"}]}"));
        assertEquals(2, added.size());
        assertEquals("de", manager.getAudioTracks()[1].getLabel());
        // The new list drops "de", which fires a removal, and adds a track with a label but no id,
        // so the count stays at 2.
        receive(session, event("onGetAvailableAudio",
                "{\"audioTracks\":[{\"id\":\"en\",\"label\":\"English\"},{\"label\":\"Commentary\"}]}"));
        assertEquals("de", removed.get(0).getAudioTrack().getId());
        assertEquals(2, manager.getAudioTracks().length);

        // "de" is no longer listed, so selecting it fires no change; the first change event comes
        // from "en", which also sends setAudio.
        manager.selectAudioTrack("de");
        manager.selectAudioTrack("en");
        assertEquals("en", changed.get(0).getNewAudioTrack().getId());
        assertEquals("{\"command\":\"setAudio\",\"args\":[\"en\"]}", lastSent());
        // The removal message carries only the id, yet the removal event reports the label English
        // from the stored track.
        receive(session, event("onAudioRemoved", "{\"audioTrack\":{\"id\":\"en\"}}"));
        assertEquals(1, manager.getAudioTracks().length);
        assertEquals("English", removed.get(1).getAudioTrack().getLabel());

        // Cast stopping clears both the track list and the selection.
        bus.dispatch(OnCastStoppedListener.class, new CastStoppedEvent());
        assertEquals(0, manager.getAudioTracks().length);
        assertNull(manager.getSelectedAudioTrack());
    }

    @Test
    public void castQualitiesComeFromTheReceiverAndChangeWhenItSaysSo() {
        CastVideoQualityService video = new CastVideoQualityService(playerContext);
        CastAudioQualityService audio = new CastAudioQualityService(playerContext);
        video.start();
        // start sends the request for video qualities straight away because the session is already
        // attached.
        assertEquals("{\"command\":\"getAvailableVideoQualities\",\"args\":[]}", lastSent());
        audio.start();
        List<VideoQualityChangedEvent> videoChanges = new ArrayList<>();
        List<AudioQualityChangedEvent> audioChanges = new ArrayList<>();
        bus.addListener((OnVideoQualityChangedListener) videoChanges::add);
        bus.addListener((OnAudioQualityChangedListener) audioChanges::add);

        receive(session, event("onGetAvailableVideoQualities",
                "{\"videoQualities\":[{\"id\":\"v1\",\"bitrate\":1000},{\"id\":\"v2\",\"label\":\"HD\"}]}"));
        receive(session, event("onGetAvailableAudioQualities", "{\"audioQualities\":[{\"id\":\"a1\",\"label\":\"High\"}]}"));
        // A quality with no label takes its id as its label, so v1 reads "v1" while v2 keeps "HD".
        assertEquals("v1", video.getAvailableQuality()[0].getLabel());
        assertEquals("HD", video.getAvailableQuality()[1].getLabel());

        // Selecting only sends setVideoQuality; the selected quality stays null until the receiver
        // confirms the change.
        video.selectVideoQuality("v2");
        assertEquals("{\"command\":\"setVideoQuality\",\"args\":[\"v2\"]}", lastSent());
        assertNull(video.getSelectedVideoQuality());
        // The confirmation sets the selection and reports v1 as the old quality.
        receive(session, event("onVideoQualityChanged", "{\"sourceQualityId\":\"v1\",\"targetQualityId\":\"v2\"}"));
        assertEquals("v1", videoChanges.get(0).getOldVideoQuality().getId());
        assertEquals("v2", video.getSelectedVideoQuality().getId());
        // A change whose source and target match fires no event, so the count stays at 1.
        receive(session, event("onVideoQualityChanged", "{\"sourceQualityId\":\"v2\",\"targetQualityId\":\"v2\"}"));
        assertEquals(1, videoChanges.size());

        audio.selectQuality("a1");
        assertEquals("{\"command\":\"setAudioQuality\",\"args\":[\"a1\"]}", lastSent());
        // The source id x is not a known quality, so the event's old quality is null.
        receive(session, event("onAudioQualityChanged", "{\"sourceQualityId\":\"x\",\"targetQualityId\":\"a1\"}"));
        assertNull(audioChanges.get(0).getOldAudioQuality());
        assertEquals("a1", audio.getSelectedQuality().getId());

        // A state message with playbackVideoData sets the playback quality by its id.
        receive(session, "{\"type\":0,\"data\":{\"playbackVideoData\":{\"id\":\"v1\"}}}");
        assertEquals("v1", video.getPlaybackQuality().getId());
    }

    @Test
    public void receiverErrorsReachTheErrorListenersAndBadMessagesAreDropped() {
        List<ErrorEvent> errors = new ArrayList<>();
        bus.addListener((OnErrorListener) errors::add);

        // Only the type-2 message becomes an error event; the unknown type 7, the unknown event
        // name, the non-numeric type and the audio list given as a string are dropped without an
        // error or an exception.
        receive(session, "{\"type\":2,\"data\":{\"code\":3100,\"message\":\"receiver failed\"}}");
        receive(session, "{\"type\":7,\"data\":{}}");
        receive(session, event("onSomethingElse", "{}"));
        receive(session, "{\"type\":\"zero\",\"data\":{}}");
        receive(session, event("onGetAvailableAudio", "{\"audioTracks\":\"en,de\"}"));
        assertEquals(1, errors.size());
        assertEquals(3100, errors.get(0).getCode());
        assertEquals("receiver failed", errors.get(0).getMessage());

        // After detach, sendMessage sends nothing; the list is empty because nothing else in this
        // test was sent either.
        castService.detach();
        castService.sendMessage("getAvailableAudio");
        assertTrue(sent(session).isEmpty());
    }
}
