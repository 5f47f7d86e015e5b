package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.events.EventBus;

/**
 * Holds where the VR camera looks (yaw, pitch and roll, in degrees) and moves it on each frame by
 * the change of the active orientation provider: one set from outside, or else the device's
 * rotation sensor. While the direction moves a VRViewingDirectionChange event goes out per frame,
 * and a VRViewingDirectionChanged event when it has come to rest.
 */
public class OrientationController {

    private final PlayerContext playerContext;
    private final SensorOrientationProvider defaultProvider;
    private OrientationProvider provider;
    private double yaw;
    private double pitch;
    private double roll;
    /**
     * The direction recenterOrientation returns to; it starts at yaw, pitch and roll 0.
     */
    private ViewingDirection center = new ViewingDirection(0, 0, 0);
    private Vector3 offset;
    private boolean locked;
    /**
     * Whether the last update moved the camera. The first still frame after movement uses it to
     * send the Changed event once.
     */
    private boolean moving;

    public OrientationController(Context context, PlayerContext playerContext) {
        this.playerContext = playerContext;
        this.defaultProvider = new SensorOrientationProvider(context);
    }

    /**
     * A new source starts looking at the center again.
     */
    public synchronized void onConfigurationUpdated() {
        resetOrientation();
    }

    /**
     * Moves the camera by the active provider's change; while locked the change is taken and
     * dropped.
     */
    public void update(double deltaTime) {
        ViewingDirection direction;
        synchronized (this) {
            // The change is read even while locked, so movement during the lock is used up and not
            // applied after unlocking.
            ViewingDirection change = getOrientationProvider().getOrientationChange();
            if (locked) {
                return;
            }
            boolean moved = change.getYaw() != 0 || change.getPitch() != 0 || change.getRoll() != 0;
            // If nothing moved now or in the last frame, there is no event. The first still frame
            // after movement falls through, sets moving to false and sends Changed.
            if (!moved && !moving) {
                return;
            }
            moving = moved;
            yaw += change.getYaw();
            // Pitch is clamped to [-90, 90], e.g. 80 plus 15 gives 90. Yaw and roll are not
            // wrapped.
            pitch = Math.max(-90, Math.min(90, pitch + change.getPitch()));
            roll += change.getRoll();
            direction = getViewingDirection();
        }
        // Events go out after the lock is released, so listeners run without holding it.
        EventBus bus = playerContext.getService(EventBus.class);
        if (bus == null) {
            return;
        }
        if (moving) {
            bus.dispatch(OnVRViewingDirectionChangeListener.class, new VRViewingDirectionChangeEvent(direction));
        } else {
            bus.dispatch(OnVRViewingDirectionChangedListener.class, new VRViewingDirectionChangedEvent(direction));
        }
    }

    public synchronized void resetOrientation() {
        setViewingDirection(new ViewingDirection(0, 0, 0));
    }

    public synchronized void lockOrientation() {
        locked = true;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized void unlockOrientation() {
        locked = false;
    }

    /**
     * Looks at the direction last set with setViewingDirection again.
     */
    public synchronized void recenterOrientation() {
        yaw = center.getYaw();
        pitch = center.getPitch();
        roll = center.getRoll();
    }

    public boolean isSensorAvailable() {
        return defaultProvider.isAvailable();
    }

    public synchronized double getYaw() {
        return yaw;
    }

    public synchronized double getRoll() {
        return roll;
    }

    public synchronized void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public synchronized void setPitch(double pitch) {
        // E.g. 120 becomes 90 and -95 becomes -90.
        this.pitch = Math.max(-90, Math.min(90, pitch));
    }

    public synchronized void setOrientationProvider(OrientationProvider provider) {
        this.provider = provider;
    }

    /**
     * Goes back to the default provider if the given one is the active one.
     */
    public synchronized void clearOrientationProvider(OrientationProvider provider) {
        // Providers are compared by identity, so clearing a provider that is no longer active
        // leaves the current one in place.
        if (this.provider == provider) {
            this.provider = null;
        }
    }

    public synchronized OrientationProvider getOrientationProvider() {
        return provider != null ? provider : defaultProvider;
    }

    public OrientationProvider getDefaultOrientationProvider() {
        return defaultProvider;
    }

    /**
     * The translational offset of the scene center.
     */
    public synchronized void setOffset(Vector3 offset) {
        this.offset = offset;
    }

    public synchronized ViewingDirection getViewingDirection() {
        return new ViewingDirection(yaw, pitch, roll);
    }

    /**
     * Looks at the direction, which also becomes the center recenterOrientation returns to.
     */
    public synchronized void setViewingDirection(ViewingDirection direction) {
        center = direction;
        recenterOrientation();
        // center keeps the unclamped pitch; only the pitch in use is clamped, e.g. a center pitch
        // of 100 looks at 90.
        setPitch(pitch);
    }
}
