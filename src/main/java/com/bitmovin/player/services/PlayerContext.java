package com.bitmovin.player.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services of one player, keyed by the interface each was registered under. Registering a
 * service under a key that is taken replaces the earlier one.
 */
public class PlayerContext {

    /**
     * The map allows concurrent access but rejects null, so every service needs a non-null
     * interface.
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public void register(PlayerService service) {
        services.put(service.getServiceInterface(), service);
    }

    /**
     * Takes the service out, unless another one has replaced it under its key.
     */
    public void unregister(PlayerService service) {
        services.remove(service.getServiceInterface(), service);
    }

    /**
     * Returns the service registered under the key, or null when there is none.
     */
    public <T> T getService(Class<T> key) {
        // Throws ClassCastException when the registered service does not implement the key;
        // register does not check this.
        return key.cast(services.get(key));
    }
}
