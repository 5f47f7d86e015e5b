/*
 * Keeps, for one renderer type, the qualities built from the formats of the track group that
 * renderer currently plays, in the group's order, so a quality's list index is its track index.
 * Tracks-changed events rebuild the list when the group changes, and reset it when the renderer
 * has no selection. setQualityId turns a choice into a selection override on the track selector.
 * The analytics callbacks map loaded and decoded formats back to qualities through the same index.
 * start registers three listeners after onSetup; stop removes them and then clears all state with
 * onReset.
 */
package com.bitmovin.player.services.quality;

import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.track.TrackType;
import com.bitmovin.player.core.trackselection.listener.TrackSelectorListener;
import com.bitmovin.player.exoplayer.PlayerEventBus;
import com.bitmovin.player.exoplayer.TracksChangedListener;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.util.ObjectUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Quality control of one track type in local playback. The qualities are the formats of the track
 * group the renderer of that type plays; selecting one pins it in the track selector, "auto" lets
 * the whole group adapt again. Formats the engine loads and decodes are reported as download and
 * playback quality changes.
 */
public abstract class QualityServiceBase extends PlayerService {

    /**
     * Selecting this id makes setQualityId write an override that spans every track of the group.
     */
    private static final String AUTO = "auto";

    /**
     * Entry i is the quality of format i of trackGroup; setQualityId and qualityOf rely on that
     * alignment.
     */
    protected List<Quality> availableQualities = new ArrayList<>();
    /**
     * Null while adaptation chooses: after "auto", after a group change, and after a reset.
     */
    protected Quality selectedQuality;
    protected DefaultTrackSelector trackSelector;
    /**
     * Answers only for this service's engine track type, while running and while the subclass uses
     * adaptation; every other call gets null.
     */
    protected TrackSelectorListener trackSelectorListener = new TrackSelectorListener() {
        @Override
        public String onAdaptiveSelection(int trackType, String formatId) {
            return trackType == exoTrackType && isRunning() && usesAdaptation() ? resolveAdaptation(formatId) : null;
        }
    };

    private final int exoTrackType;
    private final TrackType trackType;
    private final PlayerEventBus engine;
    /**
     * The group last seen on this service's renderer; null before the first tracks change and
     * after a reset.
     */
    private TrackGroup trackGroup;
    /**
     * Both last-reported qualities are null after a reset, so the first match afterwards is
     * reported with a null old quality.
     */
    private Quality downloadQuality;
    private Quality playbackQuality;
    /**
     * Not cleared by onReset, so default ids keep counting up across sources for the life of the
     * service.
     */
    private int defaultIdCount;

    protected QualityServiceBase(Class<?> serviceInterface, int exoTrackType, TrackType trackType,
                                 PlayerContext playerContext, PlayerEventBus engine,
                                 DefaultTrackSelector trackSelector, TrackSelection.Factory trackSelectionFactory) {
        super(serviceInterface, playerContext);
        this.exoTrackType = exoTrackType;
        this.trackType = trackType;
        this.engine = engine;
        this.trackSelector = trackSelector;
    }

    protected abstract Quality withLabel(Quality quality, String label);

    protected abstract Quality createQuality(Format format);

    protected abstract void onDownloadQualityChanged(Quality oldQuality, Quality newQuality);

    protected abstract void onQualityChanged(Quality oldQuality, Quality newQuality);

    protected abstract void onPlaybackQualityChanged(Quality oldQuality, Quality newQuality);

    protected abstract boolean usesAdaptation();

    protected abstract String resolveAdaptation(String formatId);

    /**
     * Whether a format's MIME type belongs to this service's track type.
     */
    protected abstract boolean matchesTrackType(String trackId);

    @Override
    public void start() {
        super.start();
        // onSetup runs before any listener is added, so no event reaches a subclass that is not
        // set up yet.
        onSetup();
        engine.addPlayerListener(tracksChangedListener);
        engine.addAnalyticsListener(analyticsListener);
        playerEventBus().addListener(sourceUnloadedListener);
    }

    @Override
    public void stop() {
        super.stop();
        engine.removePlayerListener(tracksChangedListener);
        engine.removeAnalyticsListener(analyticsListener);
        playerEventBus().removeListener(sourceUnloadedListener);
        // Runs after all listeners are removed, so no late event refills the state it clears.
        onReset();
    }

    /**
     * Runs when the service starts.
     */
    protected void onSetup() {
    }

    /**
     * A quality pinned in the group played so far is let go too.
     */
    protected void onReset() {
        int rendererIndex = getRendererIndex();
        // Only when a group was seen and a renderer of this type exists; clearing its overrides
        // lets the next group adapt freely again.
        if (trackGroup != null && rendererIndex >= 0) {
            trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(rendererIndex));
        }
        availableQualities.clear();
        // Cleared without an onQualityChanged callback, unlike a group change.
        selectedQuality = null;
        trackGroup = null;
        downloadQuality = null;
        playbackQuality = null;
    }

    /**
     * The renderer plays another group: its formats become the available qualities, chosen by
     * adaptation until one is selected.
     */
    protected void onTrackGroupChanged(TrackGroup trackGroup) {
        this.trackGroup = trackGroup;
        List<Quality> qualities = new ArrayList<>();
        // For example, a group of three formats gives three qualities at indices 0, 1 and 2.
        for (int i = 0; i < trackGroup.length; i++) {
            qualities.add(createQuality(trackGroup.getFormat(i)));
        }
        availableQualities = qualities;
        Quality oldQuality = selectedQuality;
        selectedQuality = null;
        // Only a previous manual selection is reported as dropped; the override itself is left as
        // it is here.
        if (oldQuality != null) {
            onQualityChanged(oldQuality, null);
        }
    }

    /**
     * Pins the quality of the given id, or lets all qualities of the group adapt for "auto".
     */
    protected void setQualityId(String id) {
        int rendererIndex = getRendererIndex();
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        // Does nothing before tracks are mapped, before a group is known, or when no renderer of
        // this type exists.
        if (trackGroup == null || rendererIndex < 0 || info == null) {
            return;
        }
        Quality quality = null;
        // The "auto" case; for a group of four formats this is {0, 1, 2, 3}.
        int[] tracks = ObjectUtils.range(trackGroup.length);
        if (!AUTO.equals(id)) {
            int index = indexOf(id);
            // An id not in the current group is ignored and leaves both selection and override
            // unchanged.
            if (index < 0) {
                return;
            }
            quality = availableQualities.get(index);
            // A single-track override pins that one format.
            tracks = new int[]{index};
        }
        TrackGroupArray groups = info.getTrackGroups(rendererIndex);
        int groupIndex = -1;
        // Finds the group's position among the renderer's mapped groups by equality; if it matches
        // more than once, the last match wins.
        for (int i = 0; i < groups.length; i++) {
            if (groups.get(i).equals(trackGroup)) {
                groupIndex = i;
            }
        }
        if (groupIndex < 0) {
            return;
        }
        Quality oldQuality = selectedQuality;
        selectedQuality = quality;
        // Selecting the same id again, or "auto" while already on auto, fires no callback but
        // still reapplies the override below.
        if (!ObjectUtils.areEqual(oldQuality, quality)) {
            onQualityChanged(oldQuality, quality);
        }
        trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(
                rendererIndex, groups, new DefaultTrackSelector.SelectionOverride(groupIndex, tracks)));
    }

    /**
     * An id for a format that has none, naming the track type.
     */
    protected String createDefaultId() {
        // Locale.US keeps the lower-casing independent of the device locale; for video this yields
        // "video_0", then "video_1".
        return trackType.name().toLowerCase(Locale.US) + "_" + defaultIdCount++;
    }

    protected EventBus playerEventBus() {
        return playerContext.getService(EventBus.class);
    }

    private int indexOf(String id) {
        for (int i = 0; i < availableQualities.size(); i++) {
            // Expects each available quality to have a non-null id.
            if (availableQualities.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private Quality qualityOf(Format format) {
        // Maps a format to the quality at its position in the current group; a format from an
        // earlier group, or no group, gives null.
        for (int i = 0; trackGroup != null && i < trackGroup.length; i++) {
            if (trackGroup.getFormat(i).equals(format)) {
                return availableQualities.get(i);
            }
        }
        return null;
    }

    private boolean matches(Format format) {
        // The sample MIME type is preferred, the container MIME type is the fallback; a null
        // format never matches.
        return format != null
                && matchesTrackType(format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType);
    }

    private int getRendererIndex() {
        // Takes the first renderer of this type; -1 when there is none.
        for (int i = 0; i < engine.getRendererCount(); i++) {
            if (engine.getRendererType(i) == exoTrackType) {
                return i;
            }
        }
        return -1;
    }

    private final TracksChangedListener tracksChangedListener = new TracksChangedListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (!isRunning()) {
                return;
            }
            int rendererIndex = getRendererIndex();
            TrackSelection selection = rendererIndex >= 0 && rendererIndex < trackSelections.length
                    ? trackSelections.get(rendererIndex) : null;
            TrackGroup group = selection != null ? selection.getTrackGroup() : null;
            // A renderer with no selection means no track of this type is played, so all state is
            // reset; the same group keeps the pinned selection.
            if (group == null) {
                onReset();
            } else if (!group.equals(trackGroup)) {
                onTrackGroupChanged(group);
            }
        }
    };

    private final AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            Quality quality = isRunning() && matches(mediaLoadData.trackFormat) ? qualityOf(mediaLoadData.trackFormat) : null;
            // Reported only for formats of this type in the current group, and once per actual
            // change.
            if (quality != null && !quality.equals(downloadQuality)) {
                Quality oldQuality = downloadQuality;
                downloadQuality = quality;
                onDownloadQualityChanged(oldQuality, quality);
            }
        }

        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
            Quality quality = isRunning() && matches(format) ? qualityOf(format) : null;
            // Same rule as the download quality, but fed by the formats the decoder receives.
            if (quality != null && !quality.equals(playbackQuality)) {
                Quality oldQuality = playbackQuality;
                playbackQuality = quality;
                onPlaybackQualityChanged(oldQuality, quality);
            }
        }
    };

    private final OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (isRunning()) {
                // A source unload outside the running state is ignored.
                onReset();
            }
        }
    };
}
