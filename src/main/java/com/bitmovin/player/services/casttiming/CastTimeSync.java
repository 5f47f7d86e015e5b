/*
 * Mirrors the playback timing of the player running on a cast device. A cast-service listener
 * stores each reported PlayerState, and the timing getters read from that stored state, returning
 * 0 while none has arrived. start registers the listener, so no state is received before it runs;
 * stop unregisters it and drops the state. When a new state is the first one or changes the
 * current time or duration, a CastTimeUpdatedEvent goes out on the event bus. Latency and
 * low-latency settings are accepted but have no effect here.
 */
package com.bitmovin.player.services.casttiming;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.playback.PlaybackService;
import com.bitmovin.player.services.source.SourceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastTimeSync extends PlayerService implements CastTimeSyncProvider {

    private static final Logger logger = LoggerFactory.getLogger(CastTimeSync.class);
    /**
     * Written by the player-state listener and read by every timing getter; null before the first
     * state and after stop.
     */
    private PlayerState state;

    public CastTimeSync(PlayerContext playerContext) {
        super(CastTimeSyncProvider.class, playerContext);
    }

    @Override
    public void start() {
        super.start();
        getCastService().addListener(playerStateListener);
    }

    @Override
    public void stop() {
        super.stop();
        state = null;
        getCastService().removeListener(playerStateListener);
    }

    @Override
    public void setTargetLatency(double latency) {
        // Not supported for cast, calls are ignored
    }

    @Override
    public void setLowLatencyConfiguration(LowLatencySynchronizationConfiguration lowLatencyConfiguration) {
        // Not supported for cast, calls are ignored
    }

    @Override
    public void resetLowLatencyConfiguration(LowLatencySynchronizationConfiguration lowLatencyConfiguration) {
        // Not supported for cast, calls are ignored
    }

    @Override
    public double getCurrentTime() {
        // Copying the field to a local makes the null check and the read use the same object even
        // if the listener replaces it in between.
        PlayerState state = this.state;
        return state != null ? state.getCurrentTime() : 0;
    }

    @Override
    public double getDuration() {
        // A live stream reports infinite duration before the stored state is looked at.
        if (getPlaybackService().isLive()) {
            return Double.POSITIVE_INFINITY;
        }
        PlayerState state = this.state;
        return state != null ? state.getDuration() : 0;
    }

    @Override
    public double getMaxTimeShift() {
        if (getConfigService().getConfiguration().getPlaybackConfiguration().isTimeShiftEnabled()) {
            PlayerState state = this.state;
            if (state != null) {
                double timeShift = state.getMaxTimeShift();
                // Values whose magnitude is at or below the source's threshold count as no time
                // shift: with a threshold of 40, a state value of -30 gives 0 while -60 is
                // returned as is.
                if (Math.abs(timeShift) > getConfigService().getTimeShiftThreshold()) {
                    return timeShift;
                }
            }
        }

        return 0;
    }

    @Override
    public double getTimeShift() {
        PlayerState state = this.state;
        return state != null ? state.getTimeShift() : 0;
    }

    @Override
    public double getLatency() {
        // Not supported for cast
        return 0;
    }

    @Override
    public double getLatencyTolerance() {
        // Not supported for cast
        return -1;
    }

    @Override
    public LowLatencySynchronizationConfiguration getLowLatencyConfiguration() {
        // Not supported for cast
        return null;
    }

    @Override
    public LowLatencySynchronizationConfiguration getDefaultLowLatencyConfiguration() {
        // Not supported for cast
        return null;
    }

    private EventBus getEventService() {
        return playerContext.getService(EventBus.class);
    }

    private PlaybackService getPlaybackService() {
        return playerContext.getService(PlaybackService.class);
    }

    private SourceService getConfigService() {
        return playerContext.getService(SourceService.class);
    }

    private CastService getCastService() {
        return playerContext.getService(CastService.class);
    }

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            PlayerState oldState = state;
            PlayerState newState = event.getPlayerState();
            state = newState;

            // Only current time and duration are compared, so a state that changes just the time
            // shift updates the field but dispatches nothing.
            boolean timeChanged = oldState == null
                    || oldState.getCurrentTime() != newState.getCurrentTime()
                    || oldState.getDuration() != newState.getDuration();

            if (timeChanged) {
                getEventService().dispatch(OnCastTimeUpdatedListener.class, new CastTimeUpdatedEvent());
            }
        }
    };
}
