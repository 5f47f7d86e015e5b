/*
 * Receives CueEnterEvent instances; renaming onCueEnter would break the lookup by name.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueEnterEvent;

public interface OnCueEnterListener extends EventListener<CueEnterEvent> {
    void onCueEnter(CueEnterEvent event);
}
