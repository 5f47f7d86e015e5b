/*
 * Tests the VrView that BitmovinPlayerView uses for video output, with RecordingGles20 recording
 * GL calls. Without VR config the view shows a SurfaceView and hands its surface to the surface
 * listener. With VR config it switches to a VrGlView whose GlVrRenderer creates the surface
 * itself. Drags dispatched through the activity window turn the view on the next drawn frame
 * unless the orientation is locked. The renderer sets per-eye uniforms and viewports for the
 * content type and reports the time between frames to update callbacks.
 */
package com.bitmovin.player.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGles20.class)
public class VrViewTest {

    /**
     * Every surface handed to the listener, in order; null marks a surface that went away.
     */
    private final List<Surface> surfaces = new ArrayList<>();

    @Test
    public void showsASurfaceViewOrAVrViewForTheSourceAndHandsOnItsSurface() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        configuration.setSourceItem(item);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        VrView view = new VrView(RuntimeEnvironment.getApplication(), player);
        view.setBitmovinSurfaceListener(surfaces::add);

        assertFalse(view.isVrRendering());
        assertNull(view.getVrController());
        Surface surface = new Surface(new SurfaceTexture(0));
        // A holder that returns a real Surface, so the test decides which surface the callbacks
        // receive.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Each callback registered on the SurfaceView's holder sees the surface created and then
        // destroyed, which gives the surface and then null.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceDestroyed(holder);
        }
        assertSame(surface, surfaces.get(0));
        assertNull(surfaces.get(1));

        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SINGLE);
        item.setVrConfiguration(vr);
        // Once VR config is added to the same source, applySourceConfig swaps the child for a
        // VrGlView, and a controller appears.
        view.applySourceConfig();
        assertTrue(view.isVrRendering());
        assertTrue(view.getChildAt(0) instanceof VrGlView);
        GlVrRenderer renderer = (GlVrRenderer) view.getVrController();
        // Creating the GL surface hands a third, non-null surface to the listener.
        renderer.onSurfaceCreated(null, null);
        assertEquals(3, surfaces.size());
        assertNotNull(surfaces.get(2));

        // Turning VR rendering off restores a SurfaceView and drops the controller.
        view.setVrRendering(false);
        assertTrue(view.getChildAt(0) instanceof SurfaceView);
        assertNull(view.getVrController());
    }

    /**
     * Sends down, move and up at a fixed y of 300 through the activity, so the events go through
     * normal view dispatch.
     */
    private static void drag(Activity activity, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void dragsThroughTheWindowTurnTheViewUnlessTheOrientationIsLocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerConfiguration configuration = new PlayerConfiguration();
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SINGLE);
        item.setVrConfiguration(vr);
        configuration.setSourceItem(item);
        // The UI is disabled so no web view takes the touches.
        configuration.getStyleConfiguration().setUiEnabled(false);
        BitmovinPlayerView view = new BitmovinPlayerView(activity, configuration);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Follows first children down from the content view until the VrView is reached, whatever
        // wrappers lie between.
        while (!(frame instanceof VrView)) {
            frame = (ViewGroup) frame.getChildAt(0);
        }
        GlVrRenderer renderer = (GlVrRenderer) ((VrView) frame).getVrController();
        renderer.onSurfaceCreated(null, null);
        BitmovinPlayer player = view.getPlayer();

        // A 100-pixel drag to the right becomes yaw -20 once a frame is drawn.
        drag(activity, 100, 200);
        renderer.onDrawFrame(null);
        assertEquals(-20, player.getViewingDirection().getYaw(), 0.001);

        player.lockOrientation();
        // The drag made while locked is dropped rather than applied later: after unlocking,
        // another drawn frame still leaves yaw at -20.
        drag(activity, 100, 300);
        renderer.onDrawFrame(null);
        player.unlockOrientation();
        renderer.onDrawFrame(null);
        assertEquals(-20, player.getYaw(), 0.001);
    }

    @Test
    public void rendererSetsEachEyeForTheContentTypeAndCallsBackWithTheFrameDelta() throws Exception {
        PlayerConfiguration configuration = new PlayerConfiguration();
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        VRConfiguration vr = new VRConfiguration();
        vr.setVrContentType(VRContentType.SBS);
        vr.setStereo(true);
        item.setVrConfiguration(vr);
        configuration.setSourceItem(item);
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        // One callback records deltas and two more remove themselves from inside onUpdate; the
        // recording one still runs on both frames.
        GlVrRenderer renderer = new GlVrRenderer(player);
        List<Double> deltas = new ArrayList<>();
        renderer.addUpdateCallback(deltas::add);
        for (int i = 0; i < 2; i++) {
            renderer.addUpdateCallback(new VrRenderer.UpdateCallback() {
                public void onUpdate(double deltaTime) {
                    renderer.removeUpdateCallback(this);
                }
            });
        }

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
        RecordingGles20.calls.clear();
        renderer.onDrawFrame(null);
        // In side-by-side stereo at 1920 wide, each eye gets a 960-wide viewport with uEye 0 then
        // 1, and SBS gives content type 1.0.
        assertEquals("[uEye=0.0, uContentType=1.0, uDistortionMaxFovSquared=1.0, viewport 0+960, "
                + "uEye=1.0, uContentType=1.0, uDistortionMaxFovSquared=1.0, viewport 960+960]", RecordingGles20.calls.toString());

        // The 30 ms sleep sets a lower bound on the second frame delta; the first frame reports 0.
        Thread.sleep(30);
        // The change to TAB is picked up on the next frame as content type 2.0, without rebuilding
        // the renderer.
        vr.setVrContentType(VRContentType.TAB);
        RecordingGles20.calls.clear();
        renderer.onDrawFrame(null);
        assertTrue(RecordingGles20.calls.contains("uContentType=2.0"));
        assertEquals(0.0, deltas.get(0), 0);
        assertTrue(deltas.get(1) >= 0.03);
    }
}
