package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.audio.AudioService;
import com.bitmovin.player.services.audio.AudioTrackManager;
import com.bitmovin.player.services.audio.CastAudioTrackManager;
import com.bitmovin.player.services.cast.CastFramework;
import com.bitmovin.player.services.casttiming.CastTimeSync;
import com.bitmovin.player.services.casttiming.CastTimeSyncProvider;
import com.bitmovin.player.services.m.audio.AudioQualityControl;
import com.bitmovin.player.services.m.audio.CastAudioQualityService;
import com.bitmovin.player.services.m.video.CastVideoQualityService;
import com.bitmovin.player.services.m.video.VideoQualityControl;
import com.bitmovin.player.services.m.video.VideoQualityService;
import com.bitmovin.player.ui.PlayerUIJavaScriptInterface;
import com.bitmovin.player.ui.PlayerUITest;
import com.google.android.gms.cast.framework.CastSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastFramework.ShadowCastContext.class, CastFramework.ShadowSessionManager.class,
        CastFramework.ShadowSession.class, CastFramework.ShadowCastSession.class, PlayerUITest.RecordingWebView.class})
public class CastingTest {

    @Test
    public void aCastSessionSwapsInTheCastServicesAndTheUiHearsOfIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(new SourceItem("http://localhost:9/video.mp4"));
        BitmovinPlayer player = new BitmovinPlayer(activity, configuration);
        List<BitmovinPlayerEvent> events = new ArrayList<>();
        player.addEventListener((OnCastStartedListener) events::add);
        player.addEventListener((OnCastStoppedListener) events::add);
        Field field = BitmovinPlayer.class.getDeclaredField("playerContext");
        field.setAccessible(true);
        PlayerContext services = (PlayerContext) field.get(player);

        CastSession session = CastFramework.newSession();
        CastFramework.startSession(session);
        assertTrue(player.isCasting());
        assertTrue(events.get(0) instanceof CastStartedEvent);
        assertTrue(services.getService(AudioService.class) instanceof CastAudioTrackManager);
        assertTrue(services.getService(AudioQualityControl.class) instanceof CastAudioQualityService);
        assertTrue(services.getService(VideoQualityControl.class) instanceof CastVideoQualityService);
        assertTrue(services.getService(CastTimeSyncProvider.class) instanceof CastTimeSync);
        assertTrue(CastFramework.sent(session).contains("{\"command\":\"getAvailableAudioQualities\",\"args\":[]}"));

        PlayerUITest.RecordingWebView.scripts.clear();
        BitmovinPlayerView view = new BitmovinPlayerView(activity, player);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                webView = (WebView) view.getChildAt(i);
            }
        }
        ((PlayerUIJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android")).uiReady();
        shadowOf(Looper.getMainLooper()).idle();
        String script = PlayerUITest.RecordingWebView.scripts.get(0);
        assertTrue(script, script.startsWith("fireEvent('onCastStarted', '") && script.contains("remote"));

        CastFramework.endSession(session);
        assertFalse(player.isCasting());
        assertTrue(events.get(1) instanceof CastStoppedEvent);
        assertTrue(services.getService(AudioService.class) instanceof AudioTrackManager);
        assertTrue(services.getService(VideoQualityControl.class) instanceof VideoQualityService);
        assertNull(services.getService(CastTimeSyncProvider.class));
        assertEquals(2, events.size());
    }
}
