package com.bitmovin.player.services.vr;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.CastComponent;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * VR view control; most calls pass straight to the orientation controller.
 */
public interface VrServiceProvider extends CastComponent {
    /**
     * Resets the orientation of the player.
     *
     * @see #setYaw(double)
     * @see #setViewingDirection(ViewingDirection)
     */
    void resetOrientation();

    /**
     * Locks the vr rotation of the player to the current position.
     *
     * @see #unlockOrientation()
     * @see #recenterOrientation()
     * @see #isLocked()
     */
    void lockOrientation();

    /**
     * Checks whether the current orientation provider is in
     * the locked state.
     *
     * @see #lockOrientation()
     * @see #unlockOrientation()
     */
    boolean isLocked();

    /**
     * Unlocks the currently selected orientation provider.
     *
     * @see #lockOrientation()
     */
    void unlockOrientation();

    /**
     * Recenters the observation point to the view direction set in the {@link #setViewingDirection(ViewingDirection) viewing direction}.
     *
     * @see #setViewingDirection(ViewingDirection)
     * @see #setYaw(double)
     * @see #setPitch(double)
     */
    void recenterOrientation();

    /**
     * Checks if the orientation sensor is available.
     */
    boolean isSensorAvailable();

    /**
     * Gets the horizontal angle of the currently active orientation provider.
     * The return value may differ from those provided in the various setter
     * methods, because it can be affected by the selected orientation provider.
     *
     * @return The yaw.
     * @see #setYaw(double)
     * @see #setPitch(double)
     * @see #setViewingDirection(ViewingDirection)
     * @see #getRoll()
     */
    double getYaw();

    /**
     * Gets the roll value of the currently active orientation provider.
     * @return The roll.
     * @see #getYaw()
     */
    double getRoll();

    /**
     * Sets the horizontal viewing angle for VR.
     * Setting this parameter may have no effect if the selected
     * orientation provider has priority over the yaw value.
     *
     * @param angle Yaw angle for VR.
     * @see #setViewingDirection(ViewingDirection)
     */
    void setYaw(double angle);

    /**
     * Sets the vertical viewing angle for VR.
     * Setting this parameter may have no effect if the selected
     * orientation provider has priority over the pitch value.
     *
     * @param angle Pitch angle for VR.
     * @see #setViewingDirection(ViewingDirection)
     */
    void setPitch(double angle);

    /**
     * Set the OrientationProvider to be used for changing the horizontal and vertical viewing angle in VR.
     * After setting a different OrientationProvider, calls to {@link #setYaw(double)} or {@link #setPitch(double)}
     * may have no effect.
     *
     * @param provider An implementation of an OrientationProvider provider
     */
    void setOrientationProvider(OrientationProvider provider);

    /**
     * Removes the given OrientationProvider.
     * @param provider An instance of a OrientationProvider that should be removed.
     */
    void clearOrientationProvider(OrientationProvider provider);

    /**
     * Gets the currently applied orientation provider for player orientation.
     * @return The currently active orientation provider.
     */
    OrientationProvider getOrientationProvider();

    /**
     * Gets the default orientation provider to drive the player orientation
     * @return The default orientation provider
     */
    OrientationProvider getDefaultOrientationProvider();

    /**
     * Sets an additional offset of the vr scene center.
     *
     * @param offset Defines the global translational offset of the scene center.
     */
    void setOffset(Vector3 offset);

    /**
     * Returns the current active viewing direction in the vr scene.
     */
    ViewingDirection getViewingDirection();

    /**
     * Sets the viewing direction for the vr player.
     * @param direction Pair of yaw and pitch angle for viewing direction
     */
    void setViewingDirection(ViewingDirection direction);

    /**
     * Sets the renderer's stereo mode and dispatches an event when it changes.
     *
     * @param stereo True if the renderer provides a stereo based image, otherwise False.
     */
    void setStereo(boolean stereo);

    /**
     * Checks if the renderer uses a stereo based view image output.
     */
    boolean isStereo();

    /**
     * Sets the active renderer.
     * @param renderer the active renderer that is attached to the player.
     *                 `null` if a renderer has been removed.
     */
    void setRenderer(VrRenderer renderer);
}
