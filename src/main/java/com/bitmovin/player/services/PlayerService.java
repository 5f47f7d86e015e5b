package com.bitmovin.player.services;

/**
 * Base of the player's services. The interface given to the constructor is the key the service
 * is registered under; start and stop switch its one running flag, which handlers check so that
 * callbacks arriving after stop are ignored.
 */
public abstract class PlayerService {

    private final Class<?> serviceInterface;
    /**
     * Null for a detached service; check isAttached before reaching other services.
     */
    protected PlayerContext playerContext;
    /**
     * Only start and stop change this. Calling either twice does no harm.
     */
    protected boolean started;

    /**
     * A service built without a context is detached: it works on its own but reaches no other
     * service.
     */
    public PlayerService(Class<?> serviceInterface) {
        this(serviceInterface, null);
    }

    public PlayerService(Class<?> serviceInterface, PlayerContext playerContext) {
        this.serviceInterface = serviceInterface;
        this.playerContext = playerContext;
    }

    public Class<?> getServiceInterface() {
        return serviceInterface;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isRunning() {
        return started;
    }

    public boolean isAttached() {
        return playerContext != null;
    }
}
