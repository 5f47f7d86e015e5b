/*
 * Drives a player through a simulated cast session built with the CastFramework shadows. Local
 * playback starts first, then a session starts and takes over; play, pause and seek go out as JSON
 * command messages, and receiver messages update time and duration and fire cast events. A player
 * view created during the session tells its web UI about the cast, and ending the session returns
 * control to local playback. Every listener appends a label to one list, so the order of events
 * can be asserted.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.services.cast.CastFramework;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;
import com.bitmovin.player.ui.PlayerUITest;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shadows stand in for the Cast framework classes and record WebView scripts, which lets the
 * test start and end sessions and inspect sent messages without a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastFramework.ShadowCastContext.class, CastFramework.ShadowSessionManager.class,
        CastFramework.ShadowSession.class, CastFramework.ShadowCastSession.class, PlayerUITest.RecordingWebView.class})
public class CastingTest {

    // Builds a type 1 receiver message carrying a named event with empty data; for example,
    // event("onPaused") yields {"type":1,"data":{"name":"onPaused","data":{}}}.
    private static String event(String name) {
        return "{\"type\":1,\"data\":{\"name\":\"" + name + "\",\"data\":{}}}";
    }

    @Test
    public void aCastSessionTakesOverTheAppsControlsAndTheUiHearsOfIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(new SourceItem(TestMediaSource.media("vod.mpd")));
        BitmovinPlayer player = new BitmovinPlayer(activity, configuration);
        List<String> events = new ArrayList<>();
        player.addEventListener((OnReadyListener) e -> events.add("ready"));
        player.addEventListener((OnCastWaitingForDeviceListener) e -> events.add("waiting"));
        player.addEventListener((OnCastStartedListener) e -> events.add("started"));
        player.addEventListener((OnCastStoppedListener) e -> events.add("stopped"));
        player.addEventListener((OnCastPlayingListener) e -> events.add("cast playing"));
        player.addEventListener((OnCastPausedListener) e -> events.add("cast paused"));
        player.addEventListener((OnCastPlaybackFinishedListener) e -> events.add("cast finished"));
        Waits.until(() -> events.contains("ready"));
        player.play();
        // Casting starts only after local playback has passed 0.5 s, so the session takes over
        // from a player that is actually playing.
        Waits.until(() -> player.getCurrentTime() > 0.5);

        CastSession session = CastFramework.newSession();
        CastFramework.sessionStarting(session);
        CastFramework.startSession(session);
        assertTrue(player.isCasting());
        assertFalse(player.isPlaying());
        List<String> sent = CastFramework.sent(session);
        // The first outgoing message is expected to be a load command whose single argument is a
        // JSON string that names the same manifest.
        assertTrue(sent.get(0), sent.get(0).startsWith("{\"command\":\"load\",\"args\":[\"{") && sent.get(0).contains("vod.mpd"));
        // The order check below has no "time" entry, so the status message and the later events
        // must not fire time-changed events through this listener.
        player.addEventListener((OnTimeChangedListener) e -> events.add("time"));
        // A type 0 message is a status update; the player is expected to report the 42 s position
        // and 60 s duration it carries.
        CastFramework.receive(session, "{\"type\":0,\"data\":{\"ready\":true,\"currentTime\":42,\"duration\":60}}");
        assertEquals(42, player.getCurrentTime(), 0);
        assertEquals(60, player.getDuration(), 0);

        sent.clear();
        player.play();
        player.pause();
        player.seek(5);
        // Each call sends one command, in call order, and seek(5) sends its position as the string
        // "5.0".
        assertEquals("[{\"command\":\"play\",\"args\":[]}, {\"command\":\"pause\",\"args\":[]}, "
                + "{\"command\":\"seek\",\"args\":[\"5.0\"]}]", sent.toString());
        CastFramework.receive(session, event("onPlaying"));
        CastFramework.receive(session, event("onPaused"));
        CastFramework.receive(session, event("onPlaybackFinished"));
        // Advances the looper by one second so that callbacks posted for the three received events
        // run before their order is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Expected order: ready from local loading, waiting once the session starts, started, and
        // then one entry for each received cast event.
        assertEquals("[ready, waiting, started, cast playing, cast paused, cast finished]", events.toString());

        PlayerUITest.RecordingWebView.scripts.clear();
        BitmovinPlayerView view = new BitmovinPlayerView(activity, player);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = null;
        // Scans every child of the view; if more than one is a WebView, the last one found is
        // used.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                webView = (WebView) view.getChildAt(i);
            }
        }
        ((PlayerUIJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android")).uiReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The first script recorded after the UI reports ready must fire onCastStarted with an
        // argument that mentions remote.
        String script = PlayerUITest.RecordingWebView.scripts.get(0);
        assertTrue(script, script.startsWith("fireEvent('onCastStarted', '") && script.contains("remote"));

        // Once the session ends the player is no longer casting, and a later play runs locally
        // without sending any message to the session.
        CastFramework.endSession(session);
        assertFalse(player.isCasting());
        assertTrue(events.contains("stopped"));
        sent.clear();
        player.play();
        Waits.until(player::isPlaying);
        assertTrue(sent.isEmpty());
    }
}
