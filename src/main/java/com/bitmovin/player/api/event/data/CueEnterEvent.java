/*
 * Event holding a single Cue reference, returned unchanged by getCue.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.track.Cue;

public class CueEnterEvent extends BitmovinPlayerEvent {

    private Cue cue;

    public CueEnterEvent(Cue cue) {
        this.cue = cue;
    }

    public Cue getCue() {
        return cue;
    }
}
