package com.bitmovin.player.services.quality;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.services.CastComponent;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Quality control of one track type while casting: the receiver owns the qualities and the
 * selection, whatever the track type. Starting asks the receiver for its qualities with the given message, and the
 * receiver's latest player state is kept.
 */
public abstract class CastQualityServiceBase<Q extends Quality> extends PlayerService {

    protected Collection<Q> qualities = new ArrayList<>();
    protected Q currentQuality;
    protected PlayerState remotePlayerState;
    private final String availableQualitiesMessage;

    /**
     * Runs on each receiver state event. Subclasses read the field, and stop clears it.
     */
    private final OnPlayerStateListener playerStateListener = event -> remotePlayerState = event.getPlayerState();

    public CastQualityServiceBase(Class<? extends CastComponent> key, String availableQualitiesMessage,
                                  TrackType trackType, PlayerContext playerContext) {
        super(key, playerContext);
        this.availableQualitiesMessage = availableQualitiesMessage;
    }

    @Override
    public void start() {
        super.start();
        // The listener is registered before the message is sent, so state events that follow the
        // request reach remotePlayerState.
        getCastComponent().addListener(playerStateListener);
        getCastComponent().sendMessage(availableQualitiesMessage);
    }

    @Override
    public void stop() {
        getCastComponent().removeListener(playerStateListener);
        // Everything learnt from the receiver is dropped. A restart begins with no qualities and
        // no selection until the receiver answers again.
        qualities = new ArrayList<>();
        currentQuality = null;
        remotePlayerState = null;
        super.stop();
    }

    protected CastService getCastComponent() {
        return playerContext.getService(CastService.class);
    }

    protected EventBus eventEmitter() {
        return playerContext.getService(EventBus.class);
    }

    /**
     * Takes the receiver's qualities; one without a label is labelled with its id. The current
     * quality stays selected while it is still offered.
     */
    protected void updateAvailableQualities(Q[] available) {
        List<Q> updated = new ArrayList<>();
        for (Q quality : available) {
            // A null label becomes the id, e.g. a quality with id "q1" and no label is listed as
            // "q1".
            updated.add(quality.getLabel() != null ? quality : relabel(quality, quality.getId()));
        }
        qualities = updated;
        // The selection is looked up again by id in the new list. If the receiver no longer offers
        // it, it becomes null.
        if (currentQuality != null) {
            currentQuality = findQuality(currentQuality.getId());
        }
    }

    /**
     * The offered quality of the id, or null.
     */
    protected Q findQuality(String id) {
        for (Q quality : qualities) {
            // Null-safe, so a null id matches a quality whose id is null.
            if (ObjectUtils.areEqual(quality.getId(), id)) {
                return quality;
            }
        }
        return null;
    }

    protected abstract Q relabel(Q quality, String label);
}
