/*
 * Tests VrService and its wiring into BitmovinPlayer without GL, by handing them a fake VrRenderer
 * whose update callbacks the test calls by hand. The first test drives the service directly
 * through a PlayerContext. There, configuration updates raise stereo events, each renderer update
 * pulls a viewing direction from the orientation provider unless the orientation is locked, and
 * stop detaches the service. The second test goes through the player: touch drags on a
 * TouchOrientationProvider become a new viewing direction on the next renderer updates, with
 * change and changed events. Clearing the provider and renderer then unregisters the callback.
 */
package com.bitmovin.player.services.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.TestSourceService;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.TouchOrientationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VrServiceTest {

    /**
     * Records events as strings so a whole sequence can be compared with a single toString.
     */
    private final List<String> events = new ArrayList<>();
    private final List<VrRenderer.UpdateCallback> callbacks = new ArrayList<>();
    /**
     * Keeps registered callbacks in a list so a test can fetch the one a service added and run a
     * frame with any delta it likes.
     */
    private final VrRenderer renderer = new VrRenderer() {
        @Override
        public void addUpdateCallback(UpdateCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeUpdateCallback(UpdateCallback callback) {
            callbacks.remove(callback);
        }
    };

    private static PlayerConfiguration vrSource(boolean stereo) {
        VRConfiguration vr = new VRConfiguration();
        vr.setStereo(stereo);
        SourceItem item = new SourceItem("http://localhost:9/video.mp4");
        item.setVrConfiguration(vr);
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(item);
        return configuration;
    }

    @Test
    public void followsStereoAndMovesTheOrientationOnRendererUpdatesWhileRunning() {
        PlayerConfiguration configuration = vrSource(true);
        PlayerContext playerContext = new PlayerContext();
        DefaultEventBus bus = new DefaultEventBus();
        playerContext.register(bus);
        playerContext.register(new TestSourceService(configuration));
        // Each ConfigurationUpdatedEvent raises a stereo event carrying the flag read from the
        // current configuration, so changing the flag and dispatching again gives true then false.
        bus.addListener((OnVRStereoChangedListener) e -> events.add("stereo:" + e.isStereo()));
        VrService service = new VrService(playerContext, RuntimeEnvironment.getApplication());
        service.start();
        bus.dispatch(OnConfigurationUpdatedListener.class, new ConfigurationUpdatedEvent(configuration));
        configuration.getSourceItem().getVrConfiguration().setStereo(false);
        bus.dispatch(OnConfigurationUpdatedListener.class, new ConfigurationUpdatedEvent(configuration));
        assertEquals("[stereo:true, stereo:false]", events.toString());

        service.setRenderer(renderer);
        // Pitch 100 comes back as 90, so pitch is clamped at 90 on update, while yaw 10 is taken
        // as is.
        service.setOrientationProvider(() -> new ViewingDirection(10, 100, 0));
        callbacks.get(0).onUpdate(0.016);
        assertEquals(10, service.getYaw(), 0);
        assertEquals(90, service.getViewingDirection().getPitch(), 0);
        // While locked, an update leaves yaw at 10 and isLocked reports true.
        service.lockOrientation();
        callbacks.get(0).onUpdate(0.016);
        assertTrue(service.isLocked());
        assertEquals(10, service.getYaw(), 0);
        service.unlockOrientation();
        // Recentering returns to the direction last set as a whole, yaw 45 and roll 5, not to the
        // later setYaw(90).
        service.setViewingDirection(new ViewingDirection(45, 0, 5));
        service.setYaw(90);
        service.recenterOrientation();
        assertEquals(45, service.getYaw(), 0);
        assertEquals(5, service.getRoll(), 0);
        assertSame(service.getDefaultOrientationProvider(), service.getDefaultOrientationProvider());
        // Clearing the current provider falls back to the default one, which is the same instance
        // on every call.
        service.clearOrientationProvider(service.getOrientationProvider());
        assertSame(service.getDefaultOrientationProvider(), service.getOrientationProvider());
        // No orientation sensor is reported in this test environment.
        assertFalse(service.isSensorAvailable());

        // The callback is kept before stop; calling it afterwards with a new provider leaves yaw
        // at 45, so a stopped service ignores updates.
        VrRenderer.UpdateCallback callback = callbacks.get(0);
        service.stop();
        service.setOrientationProvider(() -> new ViewingDirection(10, 0, 0));
        callback.onUpdate(0.016);
        assertEquals(45, service.getYaw(), 0);
    }

    @Test
    public void playerRoutesStereoRendererAndTouchDragsToTheVrService() {
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), vrSource(true));
        player.addEventListener((OnVRViewingDirectionChangeListener) e -> events.add("change"));
        player.addEventListener((OnVRViewingDirectionChangedListener) e -> events.add("changed"));
        // The player reports the stereo flag of the source's VR configuration.
        assertTrue(player.isStereo());
        TouchOrientationProvider touch = new TouchOrientationProvider();
        touch.enable();
        player.setTouchOrientationProvider(touch);
        player.setVrRenderer(renderer);

        long now = SystemClock.uptimeMillis();
        // The down, the final move and the up are consumed, but a 3-pixel move is not.
        assertTrue(touch.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertFalse(touch.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 103, 100, 0)));
        assertTrue(touch.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 80, 0)));
        assertTrue(touch.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 80, 0)));
        // A drag only takes effect on renderer updates, so two are run before the direction is
        // read.
        callbacks.get(0).onUpdate(0.016);
        callbacks.get(0).onUpdate(0.016);

        // From the down point the drag moves +50 px in x and -20 px in y, giving yaw -10 and pitch
        // -4. That is 0.2 degrees per pixel, with yaw turned opposite to x.
        assertEquals(-10, player.getViewingDirection().getYaw(), 0.001);
        assertEquals(-4, player.getViewingDirection().getPitch(), 0.001);
        // The two updates together give one change event and one changed event.
        assertEquals("[change, changed]", events.toString());
        // Clearing provider and renderer removes the service's update callback from the fake
        // renderer.
        player.setTouchOrientationProvider(null);
        player.setVrRenderer(null);
        assertTrue(callbacks.isEmpty());
    }
}
