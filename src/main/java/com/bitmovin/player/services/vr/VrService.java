/*
 * Connects VR orientation and stereo state to the player. An OrientationController built in the
 * constructor holds the orientation state and receives the public orientation calls, while this
 * service feeds it per-frame time deltas from the renderer and configuration-change notices from
 * the event bus. Stereo mode is read from the current source's VR configuration at construction
 * and after each relevant configuration update, and setStereo dispatches a VRStereoChangedEvent
 * only when the value actually flips.
 */
package com.bitmovin.player.services.vr;

import android.content.Context;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.VRStereoChangedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.source.SourceService;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationController;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public class VrService extends PlayerService implements VrServiceProvider {
    private VrRenderer renderer;
    private OrientationController orientation;
    /**
     * Starts false, so a stereo source makes the constructor's first applyStereoConfiguration
     * dispatch a change event.
     */
    private boolean stereo;
    private Context context;

    public VrService(PlayerContext playerContext, Context context) {
        super(VrServiceProvider.class, playerContext);

        this.context = context;
        this.orientation = new OrientationController(context, playerContext);

        // Runs before start, so the stereo flag matches the source as soon as the service exists.
        applyStereoConfiguration();
    }

    @Override
    public void start() {
        super.start();

        EventBus bus = getEventService();
        bus.addListener(configurationListener);

        if (renderer != null) {
            renderer.addUpdateCallback(orientationListener);
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (renderer != null) {
            renderer.removeUpdateCallback(orientationListener);
        }

        EventBus bus = getEventService();
        bus.removeListener(configurationListener);
    }

    private EventBus getEventService() {
        return playerContext.getService(EventBus.class);
    }

    private SourceService getConfigService() {
        return playerContext.getService(SourceService.class);
    }

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            if (!isRunning()) {
                return;
            }

            // Only player, source and VR configuration updates count; the controller is notified
            // before stereo is re-read, and other configuration types are ignored.
            if (event.getConfiguration() instanceof PlayerConfiguration ||
                    event.getConfiguration() instanceof SourceConfiguration ||
                    event.getConfiguration() instanceof VRConfiguration) {
                orientation.onConfigurationUpdated();
                applyStereoConfiguration();
            }
        }
    };

    private void applyStereoConfiguration() {
        SourceItem source = getConfigService().getConfiguration().getSourceItem();
        VRConfiguration vrConfiguration = source != null ? source.getVrConfiguration() : null;
        // Without a source or VR configuration the stereo flag keeps its previous value rather
        // than resetting to false.
        if (vrConfiguration == null) {
            // No VR configuration available
            return;
        }
        setStereo(vrConfiguration.isStereo());
    }

    private VrRenderer.UpdateCallback orientationListener = new VrRenderer.UpdateCallback() {
        @Override
        public void onUpdate(double deltaTime) {
            if (!isRunning()) {
                return;
            }

            // Each renderer frame advances the orientation by the elapsed time the renderer
            // reports; frames arriving while the service is not running are skipped.
            orientation.update(deltaTime);
        }
    };

    @Override
    public void setRenderer(VrRenderer renderer) {
        // The callback moves from the old renderer to the new one, and passing null just detaches
        // it, so only the current renderer drives orientation updates.
        if (this.renderer != null) {
            this.renderer.removeUpdateCallback(orientationListener);
        }
        this.renderer = renderer;
        if (renderer != null) {
            renderer.addUpdateCallback(orientationListener);
        }
    }

    /**
     * This and the orientation methods below delegate directly to the controller, which owns the
     * lock state, angles, providers, offset and viewing direction.
     */
    @Override
    public void resetOrientation() {
        orientation.resetOrientation();
    }

    @Override
    public void lockOrientation() {
        orientation.lockOrientation();
    }

    @Override
    public boolean isLocked() {
        return orientation.isLocked();
    }

    @Override
    public void unlockOrientation() {
        orientation.unlockOrientation();
    }

    @Override
    public void recenterOrientation() {
        orientation.recenterOrientation();
    }

    @Override
    public boolean isSensorAvailable() {
        return orientation.isSensorAvailable();
    }

    @Override
    public double getYaw() {
        return orientation.getYaw();
    }

    @Override
    public double getRoll() {
        return orientation.getRoll();
    }

    @Override
    public void setYaw(double yaw) {
        orientation.setYaw(yaw);
    }

    @Override
    public void setPitch(double pitch) {
        orientation.setPitch(pitch);
    }

    @Override
    public void setOrientationProvider(OrientationProvider provider) {
        orientation.setOrientationProvider(provider);
    }


    @Override
    public void clearOrientationProvider(OrientationProvider provider) {
        orientation.clearOrientationProvider(provider);
    }

    @Override
    public OrientationProvider getOrientationProvider() {
        return orientation.getOrientationProvider();
    }

    @Override
    public OrientationProvider getDefaultOrientationProvider() {
        return orientation.getDefaultOrientationProvider();
    }

    @Override
    public void setOffset(Vector3 offset) {
        orientation.setOffset(offset);
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return orientation.getViewingDirection();
    }

    @Override
    public void setViewingDirection(ViewingDirection direction) {
        orientation.setViewingDirection(direction);
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    @Override
    public void setStereo(boolean stereo) {
        // Dispatching only on change means repeated configuration updates with the same stereo
        // value raise no events.
        if (this.stereo != stereo) {
            this.stereo = stereo;
            getEventService().dispatch(OnVRStereoChangedListener.class, new VRStereoChangedEvent(stereo));
        }
    }
}
