/*
 * Event carrying a single boolean stereo flag, fixed when the event is built.
 */
package com.bitmovin.player.api.event.data;

public class VRStereoChangedEvent extends BitmovinPlayerEvent {

    private boolean isStereo;

    public VRStereoChangedEvent(boolean isStereo) {
        this.isStereo = isStereo;
    }

    public boolean isStereo() {
        return isStereo;
    }
}
