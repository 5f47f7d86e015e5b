/*
 * Event holding one ViewingDirection. It is identical in shape to VRViewingDirectionChangedEvent,
 * so the class is the only difference listeners see.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.vr.ViewingDirection;

public class VRViewingDirectionChangeEvent extends BitmovinPlayerEvent {

    private ViewingDirection direction;

    public VRViewingDirectionChangeEvent(ViewingDirection direction) {
        this.direction = direction;
    }

    public ViewingDirection getDirection() {
        return direction;
    }
}
