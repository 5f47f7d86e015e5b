/*
 * Event holding one ViewingDirection, stored as passed. Its fields match
 * VRViewingDirectionChangeEvent exactly, so listeners tell the two apart by type.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.vr.ViewingDirection;

public class VRViewingDirectionChangedEvent extends BitmovinPlayerEvent {

    private ViewingDirection direction;

    public VRViewingDirectionChangedEvent(ViewingDirection direction) {
        this.direction = direction;
    }

    public ViewingDirection getDirection() {
        return direction;
    }
}
