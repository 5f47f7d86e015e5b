package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A source of camera movement in a VR scene, such as the device's rotation or touch drags.
 */
public interface OrientationProvider {
    /**
     * The change of yaw, pitch and roll (degrees) since the previous call.
     */
    ViewingDirection getOrientationChange();
}
