/*
 * Keeps a list of audio tracks that mirrors the track groups of the player's audio renderer, and
 * reports additions, removals and selection changes as player events. On each tracks-changed
 * callback it first drops tracks whose group is gone, then registers new groups under ids taken
 * from a running counter, then compares the selected audio group with the stored current track.
 * Two maps share the same ids and link each AudioTrack to its TrackGroup. Selecting a track looks
 * up its group and writes a selection override into the DefaultTrackSelector. After each reset,
 * the first selection is recorded without an audio-changed event.
 */
package com.bitmovin.player.services.audio;

import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.exoplayer.TracksChangedListener;
import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.casttiming.CastTimeSyncProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.source.SourceService;
import com.bitmovin.player.services.m.audio.AudioQualityControl;
import com.bitmovin.player.util.LabelingUtils;
import com.bitmovin.player.util.ObjectUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioTrackManager extends PlayerService implements AudioService {

    private PlayerEventBus playerEventBus;
    private DefaultTrackSelector trackSelector;
    private TrackSelection.Factory selectionFactory;

    /**
     * Both maps always hold the same keys, because registerTrack and removeTracks update them
     * together; the selected track is found by matching its group by equality, then looking up its
     * id.
     */
    private Map<String, AudioTrack> tracksById;
    private Map<String, TrackGroup> groupsById;

    private AudioTrack currentTrack;

    /**
     * Ids are consecutive decimal strings that restart at "0" after each reset. For example, three
     * new groups get "0", "1" and "2", and a group that appears later gets "3" even if one of the
     * first three was removed.
     */
    private int trackCounter = 0;
    /**
     * Stays true until the first selection is recorded. While it is true, addNewTracks may flag
     * one new group as the selected one, and dispatchAudioChanged does not send its event.
     */
    private boolean initialSelectionPending = true;

    public AudioTrackManager(PlayerContext context, PlayerEventBus playerEventBus, DefaultTrackSelector trackSelector, TrackSelection.Factory selectionFactory) {
        super(AudioService.class, context);
        this.playerEventBus = playerEventBus;
        this.trackSelector = trackSelector;
        this.selectionFactory = selectionFactory;
        this.tracksById = new HashMap<>();
        this.groupsById = new HashMap<>();
    }

    @Override
    public void start() {
        super.start();
        // reset runs after the listeners are registered, so each start begins with no tracks and
        // with the initial selection pending.
        playerEventBus.addPlayerListener(tracksChangedListener);
        getEventEmitter().addListener(sourceUnloadedListener);
        reset();
    }

    @Override
    public void stop() {
        super.stop();
        playerEventBus.removePlayerListener(tracksChangedListener);
        getEventEmitter().removeListener(sourceUnloadedListener);
        reset();
    }

    private EventBus getEventEmitter() {
        return playerContext.getService(EventBus.class);
    }

    private void reset() {
        currentTrack = null;
        tracksById.clear();
        groupsById.clear();
        trackCounter = 0;
        initialSelectionPending = true;

    }

    @Override
    public AudioTrack[] getAudioTracks() {
        // Tracks come back in HashMap iteration order, not in id order.
        return (tracksById != null) ? tracksById.values().toArray(new AudioTrack[tracksById.size()]) : new AudioTrack[0];
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        return currentTrack;
    }

    @Override
    public void selectAudioTrack(String id) {
        // Both lookups must succeed, so an unknown id, or an id from before a reset, returns
        // without changing anything.
        final AudioTrack audioTrack = tracksById.get(id);
        final TrackGroup trackGroup = groupsById.get(id);

        if (audioTrack == null || trackGroup == null) {
            return;
        }

        // Choosing the track that is already current leaves the selector's parameters untouched.
        if (currentTrack != null && audioTrack.getId().equals(currentTrack.getId())) {
            return;
        }

        int audioRenderer = getRendererIndex(C.TRACK_TYPE_AUDIO);

        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) {
            return;
        }

        TrackGroupArray all = info.getTrackGroups(audioRenderer);
        // The stored group is matched by equality against the groups the selector currently maps;
        // if it is no longer among them, nothing is overridden.
        int groupIndex = indexOfGroup(trackGroup, all);
        if (groupIndex < 0) {
            return;
        }

        int[] tracks = ObjectUtils.range(trackGroup.length);

        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
        parametersBuilder.setSelectionOverride(audioRenderer, all, new DefaultTrackSelector.SelectionOverride(groupIndex, tracks));

        // The pending audio quality is updated before setParameters applies the override, which
        // makes the selector select tracks again.
        AudioQualityControl audioQualityControl = getAudioQualityControl();
        if (audioQualityControl != null) {
            audioQualityControl.updatePendingQuality();
        }

        trackSelector.setParameters(parametersBuilder);

    }

    private int indexOfGroup(TrackGroup trackGroup, TrackGroupArray all) {
        for (int i = 0; i < all.length; ++i) {
            TrackGroup group = all.get(i);

            if (group.equals(trackGroup)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Builds the group list from the selector's current mapped info for the audio renderer;
     * trackSelections is only used to find which group is selected.
     */
    private void addNewTracks(TrackSelectionArray trackSelections) {
        int rendererIndex = getRendererIndex(C.TRACK_TYPE_AUDIO);

        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroups == null) {
            return;
        }

        // Removal runs before adding, so the containsValue check below compares only against
        // groups that still exist.
        removeTracks(findRemovedTrackIds(trackGroups));

        // At most one new group per call can be flagged as selected, and only while the initial
        // selection is pending. With new groups A and B and B selected: A compares false, B
        // compares true, and the flag is then cleared for the rest of the loop.
        boolean stillNeedSelectedTrack = initialSelectionPending;

        for (int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
            TrackGroup group = trackGroups.get(groupIndex);

            if (group.length == 0) {
                continue;
            }

            // Groups that are already registered are skipped, so a repeated callback creates no
            // duplicates and sends no second added event.
            if (groupsById.containsValue(group)) {
                continue;
            }

            boolean selected = false;
            if (stillNeedSelectedTrack) {
                selected = group.equals(findAudioGroup(trackSelections));
                stillNeedSelectedTrack = !selected;
            }

            AudioTrack track = createAudioTrack(group, selected);
            registerTrack(track, group);
            getEventEmitter().dispatch(OnAudioAddedListener.class, new AudioAddedEvent(track, getPlaybackTime()));
        }
    }

    /**
     * newTrack can be null if the selected group was never registered. In that case a non-null
     * current track changes to null and an event is sent. Tracks are compared by reference, which
     * works because each group has exactly one registered AudioTrack instance.
     */
    private void updateSelectedTrack(TrackSelectionArray trackSelections) {
        TrackGroup audioTrackGroup = findAudioGroup(trackSelections);
        if (audioTrackGroup == null) {
            // No audio track is currently selected.
            // We may have to update our internal state to "None" as well.
            if (currentTrack != null) {
                AudioTrack oldTrack = currentTrack;
                currentTrack = null;
                dispatchAudioChanged(oldTrack, null);
            }
            return;
        }

        // Take note of new selection
        AudioTrack newTrack = findTrackByGroup(audioTrackGroup);
        AudioTrack oldTrack = currentTrack;
        if (oldTrack != newTrack) {
            currentTrack = newTrack;
            dispatchAudioChanged(oldTrack, newTrack);
        }
    }

    /**
     * The first call after a reset only clears the flag. For example, after start the selection of
     * track "0" is stored silently, and a later switch to "1" dispatches AudioChangedEvent(track
     * "0", track "1").
     */
    private void dispatchAudioChanged(AudioTrack oldTrack, AudioTrack newTrack) {
        if (!initialSelectionPending) {
            getEventEmitter().dispatch(OnAudioChangedListener.class, new AudioChangedEvent(oldTrack, newTrack));
        }

        initialSelectionPending = false;
    }

    private void removeTracks(List<String> ids) {
        for (String id : ids) {
            AudioTrack removedTrack = tracksById.remove(id);
            groupsById.remove(id);
            if (removedTrack != null) {
                getEventEmitter().dispatch(OnAudioRemovedListener.class, new AudioRemovedEvent(removedTrack, getPlaybackTime()));
            }
        }
    }

    /**
     * Ids are collected into a list first, so groupsById is not modified while its entries are
     * being iterated.
     */
    private List<String> findRemovedTrackIds(TrackGroupArray trackGroups) {
        List<String> removedIds = new ArrayList<>();
        for (Map.Entry<String, TrackGroup> entry : groupsById.entrySet()) {
            if (!containsGroup(entry.getValue(), trackGroups)) {
                removedIds.add(entry.getKey());
            }
        }
        return removedIds;
    }

    private boolean containsGroup(TrackGroup group, TrackGroupArray trackGroups) {
        for (int i = 0; i < trackGroups.length; ++i) {
            if (trackGroups.get(i).equals(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the group of the first selection whose selected format has a sampleMimeType
     * containing "audio". Null entries, such as renderers with no selection, are skipped.
     */
    private TrackGroup findAudioGroup(TrackSelectionArray trackSelections) {
        for (int i = 0; i < trackSelections.length; ++i) {
            TrackSelection trackSelection = trackSelections.get(i);
            if (trackSelection == null) {
                continue;
            }

            Format format = trackSelection.getSelectedFormat();
            if (format == null) {
                continue;
            }

            if (isAudioMimeType(format.sampleMimeType)) {
                return trackSelection.getTrackGroup();
            }
        }
        return null;
    }

    private void registerTrack(AudioTrack audioTrack, TrackGroup group) {
        tracksById.put(audioTrack.getId(), audioTrack);
        groupsById.put(audioTrack.getId(), group);
    }

    /**
     * The language falls back to "unknown". For HLS sources the label becomes the first non-null
     * format id in the group; for other types it is the language. LabelingUtils may then replace
     * the label.
     */
    private AudioTrack createAudioTrack(TrackGroup group, boolean selected) {
        String language = getGroupLanguage(group);
        if (language == null) {
            language = "unknown";
        }

        String label = language;

        // use descriptive group id if possible
        switch (getSourceType()) {
            case HLS:
                label = getGroupFormatId(group);
                break;
            default:
                break;
        }

        // The counter is post-incremented, so this track takes the current value and the next
        // track gets the following one. The URL is always empty here, and selected is passed as
        // the track's default flag.
        AudioTrack track = new AudioTrack("", label, String.valueOf(trackCounter++), selected, language);
        String appliedLabel = applyLabel(track);

        if (!appliedLabel.equals(label)) {
            // The rebuilt copy keeps the same id, default flag and language, so the id-keyed maps
            // stay consistent.
            return new AudioTrack(track.getUrl(), appliedLabel, track.getId(), track.isDefault(), track.getLanguage());
        }
        return track;
    }

    private String applyLabel(AudioTrack track) {
        return LabelingUtils.getAudioLabel(getSourceService().getConfiguration().getSourceItem(), track);
    }

    private String getGroupFormatId(TrackGroup group) {
        String formatId = null;
        for (int index = 0; index < group.length; index++) {
            Format format = group.getFormat(index);
            if (format.id != null) {
                formatId = format.id;
                break;
            }
        }

        return formatId;
    }

    private MediaSourceType getSourceType() {
        return getSourceService().getConfiguration().getSourceItem().getType();
    }

    private AudioTrack findTrackByGroup(TrackGroup newAudioTrackGroup) {
        for (Map.Entry<String, TrackGroup> entry : groupsById.entrySet()) {
            TrackGroup trackGroup = entry.getValue();
            if (trackGroup.equals(newAudioTrackGroup)) {
                return tracksById.get(entry.getKey());
            }
        }
        return null;
    }

    private boolean isAudioMimeType(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.contains("audio");
    }

    /**
     * Only formats with a non-null id are considered; the first of them that has a language wins.
     */
    private String getGroupLanguage(TrackGroup group) {
        if (group == null) {
            return null;
        }

        for (int index = 0; index < group.length; ++index) {
            Format format = group.getFormat(index);
            if (format.id == null) {
                continue;
            }

            if (format.language != null) {
                return format.language;
            }
        }
        return null;
    }


    /**
     * Returns the first renderer of the requested type, or -1 if there is none.
     */
    private int getRendererIndex(int trackType) {
        for (int i = 0; i < playerEventBus.getRendererCount(); ++i) {
            if (playerEventBus.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    private double getPlaybackTime() {
        CastTimeSyncProvider castTimeSyncProvider = getTimeProvider();
        // Uses negative infinity as the event time when no cast time provider is registered.
        return (castTimeSyncProvider == null) ? Double.NEGATIVE_INFINITY : castTimeSyncProvider.getCurrentTime();
    }

    private SourceService getSourceService() {
        return playerContext.getService(SourceService.class);
    }

    private CastTimeSyncProvider getTimeProvider() {
        return playerContext.getService(CastTimeSyncProvider.class);
    }

    private AudioQualityControl getAudioQualityControl() {
        return playerContext.getService(AudioQualityControl.class);
    }

    private TracksChangedListener tracksChangedListener = new TracksChangedListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Callbacks are ignored unless the service is running; stop also unregisters this
            // listener.
            if (!isRunning()) {
                return;
            }

            // Adding comes before updating so that a group registered in this same callback can
            // already be found by findTrackByGroup.
            addNewTracks(trackSelections);
            updateSelectedTrack(trackSelections);
        }
    };


    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
            if (!isRunning()) {
                return;
            }

            reset();
        }
    };

}
