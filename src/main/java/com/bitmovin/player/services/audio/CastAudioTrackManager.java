/*
 * Mirrors the audio track list of a cast receiver. It asks for the list with a "getAvailableAudio"
 * message once a source loads or when the remote player first reports ready, and matches each
 * reply against the local list by id. Remote added and removed events, and player state updates,
 * keep the list and the selection current; each change is sent again on the local EventBus, with
 * labels from LabelingUtils. Selecting a track updates local state and sends its event first, then
 * sends "setAudio" to the receiver. A cast stop clears everything, including the ready flag.
 */
package com.bitmovin.player.services.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.casttiming.CastTimeSyncProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.source.SourceService;
import com.bitmovin.player.util.LabelingUtils;
import com.bitmovin.player.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastAudioTrackManager extends PlayerService implements AudioService {
    private static Logger logger = LoggerFactory.getLogger(CastAudioTrackManager.class);

    private List<AudioTrack> audioTracks;
    private AudioTrack selectedTrack;
    /**
     * Until the first ready state arrives, player state events only trigger a track request; after
     * that they carry the remote selection.
     */
    private boolean playerReady = false;


    public CastAudioTrackManager(PlayerContext context) {
        super(AudioService.class, context);

        audioTracks = new ArrayList<>();
        selectedTrack = null;
    }

    @Override
    public void start() {
        super.start();

        getCastService().addListener(availableAudioListener);
        getCastService().addListener(audioAddedListener);
        getCastService().addListener(audioRemovedListener);
        getCastService().addListener(playerStateListener);
        getCastService().addListener(sourceLoadedListener);

        getEventEmitter().addListener(castStoppedListener);
    }

    @Override
    public void stop() {
        // Listeners are removed before super.stop, the reverse of start. Stopping does not clear
        // the track list; only a cast stop does.
        getCastService().removeListener(availableAudioListener);
        getCastService().removeListener(audioAddedListener);
        getCastService().removeListener(audioRemovedListener);
        getCastService().removeListener(playerStateListener);
        getCastService().removeListener(sourceLoadedListener);

        getEventEmitter().removeListener(castStoppedListener);

        super.stop();
    }

    private void reset() {
        audioTracks.clear();
        selectedTrack = null;
        playerReady = false;
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        return audioTracks.toArray(new AudioTrack[audioTracks.size()]);
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        return selectedTrack;
    }

    @Override
    public void selectAudioTrack(String id) {
        // The message is sent only when setSelectedTrack reports a change, so selecting the
        // current track or an unknown id sends nothing to the receiver.
        if (setSelectedTrack(id)) {
            getCastService().sendMessage("setAudio", id);
        }
    }

    /**
     * Returns true only for a known id that differs from the current selection. The old track in
     * the dispatched event may be null.
     */
    private boolean setSelectedTrack(String id) {
        if (id == null) {
            return false;
        }

        // don't update if selected track is already correct
        if (selectedTrack != null && id.equals(selectedTrack.getId())) {
            return false;
        }

        AudioTrack track = findTrackById(id);
        if (track == null) {
            return false;
        }

        AudioTrack oldTrack = selectedTrack;
        selectedTrack = track;

        getEventEmitter().dispatch(OnAudioChangedListener.class, new AudioChangedEvent(oldTrack, selectedTrack));

        return true;
    }

    private AudioTrack findTrackById(String trackIdString) {
        for (int i = 0; i < audioTracks.size(); i++) {
            if (ObjectUtils.areEqual(audioTracks.get(i).getId(), trackIdString)) {
                return audioTracks.get(i);
            }
        }
        return null;
    }

    /**
     * Starts by treating every local track as a removal candidate. Each remote track with the same
     * id cancels its candidate; leftover candidates are removed and unmatched remote tracks are
     * added. For example, local [a, b] and remote [b, c] removes a, adds c, and keeps the existing
     * instance of b without applying its label again.
     */
    private void updateTracks(AudioTrack[] remoteTracks) {
        ArrayList<AudioTrack> audioTracksToRemove = new ArrayList<>(audioTracks);
        ArrayList<AudioTrack> audioTracksToAdd = new ArrayList<>();

        for (int i = 0; i < remoteTracks.length; i++) {
            // Null entries in the reply are skipped.
            if (remoteTracks[i] == null) {
                continue;
            }

            // If the track exists in both sets, no need to add/remove
            if (removeMatchingTrack(audioTracksToRemove, remoteTracks[i])) {
                continue;
            }

            // Add the new Audio Track
            String label = LabelingUtils.getAudioLabel(getSourceService().getConfiguration().getSourceItem(), remoteTracks[i]);

            if (!label.equals(remoteTracks[i].getLabel())) {
                // create a new instance of the audio track to be able to modify its label
                remoteTracks[i] = new AudioTrack(remoteTracks[i].getUrl(), label, remoteTracks[i].getId(), remoteTracks[i].isDefault(), remoteTracks[i].getLanguage());
            }

            audioTracksToAdd.add(remoteTracks[i]);
        }

        // There was no change
        if (audioTracksToAdd.size() == 0 && audioTracksToRemove.size() == 0) {
            return;
        }

        // Remove all tracks that are left on the original list
        for (AudioTrack t : audioTracksToRemove) {
            audioTracks.remove(t);
            // If the removed track was selected, the selection is cleared by reference comparison,
            // and no audio-changed event is dispatched for it.
            if (t == selectedTrack) {
                selectedTrack = null;
            }
            getEventEmitter().dispatch(OnAudioRemovedListener.class, new AudioRemovedEvent(t, getPlaybackTime()));
        }

        // Add all new tracks
        for (AudioTrack t : audioTracksToAdd) {
            audioTracks.add(t);
            getEventEmitter().dispatch(OnAudioAddedListener.class, new AudioAddedEvent(t, getPlaybackTime()));
        }
    }

    /**
     * Removes only the first track with a matching id.
     */
    private static <T extends Track> boolean removeMatchingTrack(List<T> tracks, T t) {
        for (Iterator<T> itr = tracks.iterator(); itr.hasNext(); ) {
            if (ObjectUtils.areEqual(t.getId(), itr.next().getId())) {
                itr.remove();
                return true;
            }
        }
        return false;
    }

    private double getPlaybackTime() {
        // Uses 0 as the event time when no cast time provider is registered.
        return (getTimeProvider() != null) ? getTimeProvider().getCurrentTime() : 0;
    }

    private EventBus getEventEmitter() {
        return playerContext.getService(EventBus.class);
    }

    private CastTimeSyncProvider getTimeProvider() {
        return playerContext.getService(CastTimeSyncProvider.class);
    }

    private SourceService getSourceService() {
        return playerContext.getService(SourceService.class);
    }

    private CastService getCastService() {
        return playerContext.getService(CastService.class);
    }

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            getCastService().sendMessage("getAvailableAudio");
        }
    };

    private OnGetAvailableAudioListener availableAudioListener = new OnGetAvailableAudioListener() {
        @Override
        public void onGetAvailableAudio(GetAvailableAudioEvent availableAudioEvent) {
            updateTracks(availableAudioEvent.getAudioTracks());
        }
    };

    private OnAudioAddedListener audioAddedListener = new OnAudioAddedListener() {
        @Override
        public void onAudioAdded(AudioAddedEvent audioAddedEvent) {
            if (audioAddedEvent.getAudioTrack() == null) {
                return; // if there is no audio track, we cannot add it
            }

            AudioTrack audioTrack = audioAddedEvent.getAudioTrack();

            if (audioTrack.getId() == null) {
                return;
            }

            // Ids that are already known are ignored, so a track also listed in a later
            // getAvailableAudio reply is matched there rather than added twice.
            if (findTrackById(audioTrack.getId()) != null) {
                return;
            }

            String label = LabelingUtils.getAudioLabel(getSourceService().getConfiguration().getSourceItem(), audioTrack);

            if (!label.equals(audioTrack.getLabel())) {
                // create a new instance of the audio track to be able to modify its label
                audioTrack = new AudioTrack(audioTrack.getUrl(), label, audioTrack.getId(), audioTrack.isDefault(), audioTrack.getLanguage());
            }

            audioTracks.add(audioTrack);
            getEventEmitter().dispatch(OnAudioAddedListener.class, new AudioAddedEvent(audioTrack, getPlaybackTime()));
        }
    };

    private OnAudioRemovedListener audioRemovedListener = new OnAudioRemovedListener() {
        @Override
        public void onAudioRemoved(AudioRemovedEvent audioRemovedEvent) {
            if (audioRemovedEvent.getAudioTrack() == null) {
                return; // if there is no audio track, we cannot remove it
            }

            AudioTrack audioTrack = audioRemovedEvent.getAudioTrack();

            // The local instance found by id, which may be a relabeled copy, is the one removed
            // and reported, not the remote object.
            AudioTrack t = findTrackById(audioTrack.getId());

            if (t == null) {
                return;
            }

            // The track found by id is removed and reported.
            audioTracks.remove(t);

            getEventEmitter().dispatch(OnAudioRemovedListener.class, new AudioRemovedEvent(t, getPlaybackTime()));
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent playerStateEvent) {
            PlayerState playerState = playerStateEvent.getPlayerState();
            if (playerState == null) {
                return;
            }

            // Only the first ready state sends the request; until then, audio in the state is
            // ignored.
            if (!playerReady) {
                if (playerState.isReady()) {
                    playerReady = true;

                    // Get track list from cast player if player is in ready state
                    getCastService().sendMessage("getAvailableAudio");
                }
                return;
            }

            AudioTrack audioTrack = playerState.getAudio();
            if (audioTrack == null) {
                return;
            }

            // A remote selection goes through setSelectedTrack, which dispatches the local event
            // but does not send "setAudio" back to the receiver.
            setSelectedTrack(audioTrack.getId());
        }
    };

    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent castStoppedEvent) {
            // Clearing playerReady means the next session must report a ready state again before
            // its selections are applied.
            reset();
        }
    };
}
