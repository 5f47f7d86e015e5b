/*
 * Event holding one Cue; same shape as CueEnterEvent, distinguished only by type.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.Cue;

public class CueExitEvent extends BitmovinPlayerEvent {

    private Cue cue;

    public CueExitEvent(Cue cue) {
        this.cue = cue;
    }

    public Cue getCue() {
        return cue;
    }
}
