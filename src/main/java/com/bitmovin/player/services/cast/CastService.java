package com.bitmovin.player.services.cast;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.CastComponent;

/**
 * The link to the cast receiver: named commands go out to it, and what it reports comes back as
 * events to the listeners added here.
 */
public interface CastService extends CastComponent {
    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /**
     * The arguments are sent as strings, in the order given.
     */
    void sendMessage(String command, String... arguments);
}
