/*
 * Drives BitmovinPlayerView inside a Robolectric activity. It covers showing video on a surface,
 * sizing the content frame, swapping players and poster visibility. It also checks how lifecycle,
 * fullscreen and picture-in-picture calls reach the handlers and listeners. The view helper builds
 * a view from a single source item and sets it as the activity's content. awaitReady adds a ready
 * listener to the given player and hands Waits.until a condition on what that listener records.
 * Assertions compare the shared calls list as a string, which fixes both the order and the count
 * of handler calls and events.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureExitListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PictureInPictureHandler;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.vr.VrView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerViewTest {

    /**
     * Built per test instance, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private BitmovinPlayerView view(SourceItem item) {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        BitmovinPlayerView view = new BitmovinPlayerView(activity, configuration);
        activity.setContentView(view);
        return view;
    }

    private void awaitReady(BitmovinPlayer player) {
        List<String> ready = new ArrayList<>();
        player.addEventListener((OnReadyListener) e -> ready.add("ready"));
        Waits.until(() -> !ready.isEmpty());
    }

    @Test
    public void showsThePlayersVideoAndSwapsPlayers() {
        BitmovinPlayerView view = view(new SourceItem(TestMediaSource.media("vod.mpd")));
        BitmovinPlayer player = view.getPlayer();
        awaitReady(player);
        View shutter = view.findViewById(R.id.bmp_shutter);
        AspectRatioFrameLayout frame = view.findViewById(R.id.bmp_content_frame);
        // Before any surface exists, the shutter covers the video.
        assertEquals(View.VISIBLE, shutter.getVisibility());

        // The surface view is the first child of a VrView, which is the frame's first child. The
        // casts depend on that nesting.
        SurfaceView surfaceView = (SurfaceView) ((VrView) frame.getChildAt(0)).getChildAt(0);
        Surface surface = new Surface(new SurfaceTexture(0));
        // Robolectric provides no real surface, so each registered callback is handed a fake
        // holder that returns a real Surface over a SurfaceTexture.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once the surface is handed over and the looper idles, the shutter must hide.
        assertEquals(View.INVISIBLE, shutter.getVisibility());
        frame.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // An exact 1600 by 1600 box measures 900 high, which is 1600 × 9 / 16. The frame keeps the
        // width and applies a 16:9 video ratio.
        assertEquals(900, frame.getMeasuredHeight());

        PlayerConfiguration other = new PlayerConfiguration();
        other.setSourceItem(new SourceItem("http://localhost:9/other.mp4"));
        BitmovinPlayer second = new BitmovinPlayer(activity, other);
        // After setPlayer the view holds the second player, which must reach ready on its own.
        view.setPlayer(second);
        awaitReady(second);
        assertSame(second, view.getPlayer());
        assertTrue(view.isUiVisible());
        second.addEventListener((OnSourceUnloadedListener) e -> calls.add("unloaded"));
        // The view's onDestroy must unload the player it holds now, which is the second one.
        view.onDestroy();
        assertEquals("[unloaded]", calls.toString());
    }

    @Test
    public void showsThePosterUntilPlaybackMovesUnlessPersistent() {
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        // Passing false makes the poster non-persistent, so it is expected to hide once playback
        // moves.
        item.setPosterImage("file:///android_asset/poster.png", false);
        BitmovinPlayerView view = view(item);
        ImageView poster = view.findViewById(R.id.poster_image);
        // The poster is checked for visibility only after its drawable has been set.
        Waits.until(() -> poster.getDrawable() != null);
        assertEquals(View.VISIBLE, poster.getVisibility());

        view.getPlayer().play();
        Waits.until(() -> poster.getVisibility() == View.INVISIBLE);

        view.setPosterImage("file:///android_asset/poster.png", true);
        Waits.until(() -> poster.getVisibility() == View.VISIBLE);
        // Twenty steps of 100 ms advance two seconds of main-looper time, and a persistent poster
        // must stay visible throughout.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, poster.getVisibility());

        view.setPosterImage("file:///android_asset/missing.png", true);
        // A missing asset hides the poster even when it is marked persistent.
        Waits.until(() -> poster.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void lifecycleFullscreenAndPictureInPictureReachTheirHandlers() {
        BitmovinPlayerView view = view(new SourceItem("http://localhost:9/video.mp4"));
        awaitReady(view.getPlayer());
        view.addEventListener((OnFullscreenEnabledListener) e -> calls.add("enabled"));
        view.addEventListener((OnFullscreenDisabledListener) e -> calls.add("disabled"));
        view.addEventListener((OnFullscreenEnterListener) e -> calls.add("enter"));
        view.addEventListener((OnFullscreenExitListener) e -> calls.add("exit"));
        view.addEventListener((OnPictureInPictureAvailabilityChangedListener) e -> calls.add("pip:" + e.isPictureInPictureAvailable()));
        view.addEventListener((OnPictureInPictureEnterListener) e -> calls.add("pip enter"));
        view.addEventListener((OnPictureInPictureExitListener) e -> calls.add("pip exit"));
        boolean[] fullscreen = {false};
        boolean[] pictureInPicture = {false};
        // Before setFullscreenHandler this call adds no entry. The expected list starts with
        // enabled, which comes from setting the handler.
        view.enterFullscreen();
        view.setFullscreenHandler(new FullscreenHandler() {
            public void onFullscreenRequested() { fullscreen[0] = true; calls.add("h:fullscreen"); }
            public void onFullscreenExitRequested() { fullscreen[0] = false; calls.add("h:exit"); }
            public boolean isFullScreen() { return fullscreen[0]; }
            public void onPause() { calls.add("h:pause"); }
            public void onResume() { calls.add("h:resume"); }
            public void onDestroy() { calls.add("h:destroy"); }
        });
        // The handler runs before the enter event. exitFullscreen likewise gives h:exit and then
        // exit.
        view.enterFullscreen();
        assertTrue(view.isFullscreen());
        view.exitFullscreen();
        // Setting a handler that reports picture-in-picture as available produces pip:true.
        view.setPictureInPictureHandler(new PictureInPictureHandler() {
            public boolean isPictureInPicture() { return pictureInPicture[0]; }
            public boolean isPictureInPictureAvailable() { return true; }
            public void enterPictureInPicture() { pictureInPicture[0] = true; calls.add("h:pip"); }
            public void exitPictureInPicture() { pictureInPicture[0] = false; calls.add("h:pip exit"); }
        });
        view.enterPictureInPicture();
        // The second call adds nothing because the handler already reports picture-in-picture. The
        // list holds one pip enter and one h:pip, with the event before the handler call.
        view.enterPictureInPicture();
        assertTrue(view.isPictureInPicture());
        // Switching the mode to picture-in-picture hides the UI once the looper idles, and adds no
        // entry.
        view.onPictureInPictureModeChanged(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isUiVisible());
        view.exitPictureInPicture();
        assertEquals("[enabled, h:fullscreen, enter, h:exit, exit, pip:true, pip enter, h:pip, h:pip exit, pip exit]",
                calls.toString());

        calls.clear();
        view.getPlayer().play();
        assertTrue(view.getPlayer().isPlaying());
        // onStart and onStop add no entries. onPause and onResume reach the handler as h:pause and
        // h:resume, and onPause also stops playback.
        view.onStart();
        view.onPause();
        assertFalse(view.getPlayer().isPlaying());
        view.onResume();
        view.onStop();
        // Clearing the handler produces disabled, and setting a new one produces enabled, so only
        // the new handler is told of destroy.
        view.setFullscreenHandler(null);
        view.setFullscreenHandler(new FullscreenHandler() {
            public void onFullscreenRequested() { }
            public void onFullscreenExitRequested() { }
            public boolean isFullScreen() { return false; }
            public void onPause() { }
            public void onResume() { }
            public void onDestroy() { calls.add("h2:destroy"); }
        });
        view.getPlayer().addEventListener((OnSourceUnloadedListener) e -> calls.add("unloaded"));
        view.onDestroy();
        // onDestroy reaches the current handler before the player's source is unloaded, and
        // afterwards the view holds no player.
        assertEquals("[h:pause, h:resume, disabled, enabled, h2:destroy, unloaded]", calls.toString());
        assertNull(view.getPlayer());
    }
}
