/*
 * Checks how BitmovinPlayerView drives its player UI web view under Robolectric, using a shadow
 * WebView that records every script passed to evaluateJavascript. The view loads a bundled HTML
 * page with the style URLs as query parameters and exposes a JavaScript bridge named "Android".
 * Player events are held back until the page calls uiReady and are then sent in order as fireEvent
 * scripts. The tests also cover an error raised before the page is ready, fullscreen requests from
 * the page, hiding the UI, setting the UI up again, and how the sizes the page reports decide
 * which touches the view intercepts in VR.
 */
package com.bitmovin.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.R;
import com.bitmovin.player.Waits;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.vr.VrView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerUITest.RecordingWebView.class)
public class PlayerUITest {

    /**
     * Keeps every script the UI runs in its web view.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so it outlives each shadow instance; view() clears it before building a view.
         */
        public static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Still passes the script on, so the shadow's own handling is kept.
            super.evaluateJavascript(script, callback);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fully set-up Activity that hosts each view as its content.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a view for the given source and UI stylesheet URL and makes it the activity content,
     * starting from an empty script record.
     */
    private BitmovinPlayerView view(SourceItem item, String css) {
        RecordingWebView.scripts.clear();
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        configuration.getStyleConfiguration().setPlayerUiCss(css);
        BitmovinPlayerView view = new BitmovinPlayerView(activity, configuration);
        activity.setContentView(view);
        return view;
    }

    /**
     * Returns the first direct child that is a WebView; finding none fails the test.
     */
    private static WebView webView(BitmovinPlayerView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                return (WebView) view.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    @Test
    public void loadsThePageAndSendsEventsOnceTheUiIsReady() {
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        BitmovinPlayerView view = view(item, "http://ui.host/ui.css");
        // Setting the handler before idling lets the checks below see its interface registered
        // under "BMPCustomMessageHandler" and the handler bound to the same web view.
        CustomMessageHandler handler = new CustomMessageHandler(new Object());
        view.setCustomMessageHandler(handler);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webView(view);
        // The stylesheet URL is percent-encoded into the uicss parameter; the JS and supplemental
        // CSS parameters stay empty.
        assertEquals("file:///android_asset/player-ui.html?uicss=http%3A%2F%2Fui.host%2Fui.css&uijs=&supplementaluicss=",
                shadowOf(webView).getLastLoadedUrl());
        assertSame(handler.getJavascriptInterface(), shadowOf(webView).getJavascriptInterface("BMPCustomMessageHandler"));
        assertSame(webView, handler.getWebView());
        PlayerUIJavaScriptInterface bridge = (PlayerUIJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");

        BitmovinPlayer player = view.getPlayer();
        // Calls from the page reach the player, and playback starts while the page has not yet
        // said it is ready.
        bridge.play();
        Waits.until(player::isPlaying);
        // No script runs before uiReady, even though the player has already produced events.
        assertTrue(RecordingWebView.scripts.isEmpty());
        bridge.uiReady();
        shadowOf(Looper.getMainLooper()).idle();
        // After uiReady the held events go out in order (onReady, onPlay, onPlaying,
        // onTimeChanged) with percent-encoded payloads, and the page is asked for its UI sizes.
        assertTrue(RecordingWebView.scripts.get(0).startsWith("fireEvent('onReady', '"));
        assertTrue(RecordingWebView.scripts.get(1).startsWith("fireEvent('onPlay', '"));
        assertTrue(RecordingWebView.scripts.get(2).startsWith("fireEvent('onPlaying', '"));
        assertTrue(RecordingWebView.scripts.get(3).startsWith("fireEvent('onTimeChanged', '%7B%22time%22%3A"));
        assertTrue(RecordingWebView.scripts.contains("requestUiSizes();"));

        RecordingWebView.scripts.clear();
        bridge.pause();
        Waits.until(() -> !player.isPlaying());
        // A JS URL set before reloading reaches the page as a setUiJs script, after the onPaused
        // event.
        player.getConfig().getStyleConfiguration().setPlayerUiJs("http://ui.host/ui.js");
        player.load(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecordingWebView.scripts.get(0).startsWith("fireEvent('onPaused'"));
        assertTrue(RecordingWebView.scripts.contains("setUiJs('http://ui.host/ui.js');"));

        // Hiding the UI sets the web view to GONE, and isUiVisible reports false.
        view.setUiVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, webView.getVisibility());
        assertFalse(view.isUiVisible());

        int children = view.getChildCount();
        // A second PlayerUI on the same view runs setup, destroy and setup again, leaving exactly
        // one extra child, so destroy removes what setup added.
        PlayerUI ui = new PlayerUI(view);
        shadowOf(Looper.getMainLooper()).idle();
        ui.setup();
        ui.destroy();
        ui.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, view.getChildCount());
        assertTrue(shadowOf((WebView) view.getChildAt(children)).getLastLoadedUrl().startsWith("file:///android_asset/"));

        // After the view is destroyed, a late uiReady from the page and the main-looper work it
        // posts must not throw.
        view.onDestroy();
        bridge.uiReady();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anErrorBeforeTheUiIsReadyReachesThePageAndThePageAsksForFullscreen() throws Exception {
        File mpd = folder.newFile("truncated.mpd");
        // An MPD cut off inside its Period makes the player fail with error code 1020 before any
        // page is ready.
        Files.write(mpd.toPath(), "<?xml version=\"1.0\"?><MPD type=\"static\"><Period>".getBytes(StandardCharsets.UTF_8));
        BitmovinPlayerView view = view(new SourceItem(mpd.toURI().toString()), "");
        List<ErrorEvent> errors = new ArrayList<>();
        view.getPlayer().addEventListener((OnErrorListener) errors::add);
        Waits.until(() -> !errors.isEmpty());
        assertEquals(1020, errors.get(0).getCode());
        PlayerUIJavaScriptInterface bridge = (PlayerUIJavaScriptInterface) shadowOf(webView(view)).getJavascriptInterface("Android");
        bridge.uiReady();
        shadowOf(Looper.getMainLooper()).idle();
        // If no onError script containing 1020 was sent after uiReady, the failure message shows
        // every recorded script.
        assertTrue(RecordingWebView.scripts.toString(), RecordingWebView.scripts.stream()
                .anyMatch(script -> script.startsWith("fireEvent('onError', '") && script.contains("1020")));

        // A one-element array lets the anonymous handler change the flag that both the test and
        // isFullScreen read.
        boolean[] fullscreen = {false};
        view.setFullscreenHandler(new FullscreenHandler() {
            public void onFullscreenRequested() { fullscreen[0] = true; }
            public void onFullscreenExitRequested() { fullscreen[0] = false; }
            public boolean isFullScreen() { return fullscreen[0]; }
            public void onPause() { }
            public void onResume() { }
            public void onDestroy() { }
        });
        // Page requests go through the handler, and isFullscreen on the view follows the handler's
        // flag.
        bridge.enterFullscreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isFullscreen());
        bridge.exitFullscreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isFullscreen());
    }

    @Test
    public void uiSizesLeaveTheTopAndBottomBandsToTheUiWhenDraggingInVr() {
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SINGLE);
        item.setVrConfiguration(vr);
        BitmovinPlayerView view = view(item, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The VrView is the first child of the content frame; its controller is a
        // GLSurfaceView.Renderer whose onSurfaceCreated the test calls by hand, as a GL thread
        // would.
        VrView vrView = (VrView) ((android.view.ViewGroup) view.findViewById(R.id.bmp_content_frame)).getChildAt(0);
        ((android.opengl.GLSurfaceView.Renderer) vrView.getVrController()).onSurfaceCreated(null, null);
        view.layout(0, 0, 1000, 1000);
        WebView webView = webView(view);
        // Robolectric's web view keeps a zero height through layout.
        webView.setBottom(1000);
        PlayerUIJavaScriptInterface bridge = (PlayerUIJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");
        // The page reports 100 px at the top and 200 px at the bottom, so in the 1000 px high view
        // the bottom band starts at 800.
        bridge.setUiSizes(100, 200);

        long now = SystemClock.uptimeMillis();
        // Touches at y 50 and y 900 fall in the bands and are left to the UI; a touch at y 500 and
        // a drag from it are intercepted for the VR view.
        assertFalse(view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 50, 0)));
        assertFalse(view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 900, 0)));
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0)));
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 560, 500, 0)));
    }
}
