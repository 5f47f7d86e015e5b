/*
 * Event carrying one boolean set at construction and read through isPictureInPictureAvailable; it
 * holds no other state beyond the inherited timestamp.
 */
package com.bitmovin.player.api.event.data;

public class PictureInPictureAvailabilityChangedEvent extends BitmovinPlayerEvent {

    private boolean isPictureInPictureAvailable;

    public PictureInPictureAvailabilityChangedEvent(boolean isPictureInPictureAvailable) {
        this.isPictureInPictureAvailable = isPictureInPictureAvailable;
    }

    public boolean isPictureInPictureAvailable() {
        return isPictureInPictureAvailable;
    }
}
