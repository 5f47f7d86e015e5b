package com.bitmovin.player.api.event;

import com.bitmovin.player.api.event.listener.EventListener;

/**
 * Something listeners can be added to, under the listener interface they implement.
 */
public interface EventHandler {
    /**
     * Takes the raw EventListener type, so any On...Listener fits this one method.
     */
    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);
}
