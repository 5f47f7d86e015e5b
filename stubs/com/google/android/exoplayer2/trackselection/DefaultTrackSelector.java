/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
 * (2.9-era API), which no registry serves. Per renderer it plays the tracks a selection override
 * names, or else the first group mapped to it; an adaptive choice of video tracks is limited to
 * those within the viewport, and more than one track goes to the adaptive selection factory.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            // Tracks are copied in the given order, so two overrides naming the same tracks in a
            // different order are not equal here, whereas ExoPlayer sorts the copy.
            this.tracks = tracks.clone();
            this.length = tracks.length;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SelectionOverride && groupIndex == ((SelectionOverride) o).groupIndex
                    && Arrays.equals(tracks, ((SelectionOverride) o).tracks);
        }

        @Override
        public int hashCode() {
            return 31 * groupIndex + Arrays.hashCode(tracks);
        }
    }

    public static final class Parameters {
        public final int viewportWidth;
        public final int viewportHeight;
        public final boolean viewportOrientationMayChange;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        private Parameters(int viewportWidth, int viewportHeight, boolean viewportOrientationMayChange,
                           Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides) {
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.viewportOrientationMayChange = viewportOrientationMayChange;
            this.selectionOverrides = selectionOverrides;
        }

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides != null ? overrides.get(groups) : null;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private int viewportWidth;
        private int viewportHeight;
        private boolean viewportOrientationMayChange;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides = new HashMap<>();

        public ParametersBuilder() {
            this(new Parameters(Integer.MAX_VALUE, Integer.MAX_VALUE, true, new HashMap<>()));
        }

        private ParametersBuilder(Parameters parameters) {
            viewportWidth = parameters.viewportWidth;
            viewportHeight = parameters.viewportHeight;
            viewportOrientationMayChange = parameters.viewportOrientationMayChange;
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry : parameters.selectionOverrides.entrySet()) {
                selectionOverrides.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
        }

        public ParametersBuilder setViewportSize(int viewportWidth, int viewportHeight, boolean orientationMayChange) {
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.viewportOrientationMayChange = orientationMayChange;
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            Map<Integer, Map<TrackGroupArray, SelectionOverride>> copy = new HashMap<>();
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry : selectionOverrides.entrySet()) {
                copy.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
            return new Parameters(viewportWidth, viewportHeight, viewportOrientationMayChange, copy);
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = new ParametersBuilder().build();

    public DefaultTrackSelector() {
        this(new AdaptiveTrackSelection.Factory());
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public void setParameters(ParametersBuilder builder) {
        setParameters(builder.build());
    }

    public void setParameters(Parameters parameters) {
        // This stub invalidates on every call, while ExoPlayer invalidates only when the new
        // parameters differ from the current ones.
        this.parameters = parameters;
        invalidate();
    }

    @Override
    protected final TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
        TrackSelection[] selections = new TrackSelection[mappedTrackInfo.getRendererCount()];
        for (int r = 0; r < selections.length; r++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(r);
            if (groups.length == 0) {
                continue;
            }
            SelectionOverride override = parameters.getSelectionOverride(r, groups);
            // Here an override's video tracks still go through the viewport filter, while
            // ExoPlayer uses an override's tracks exactly as given.
            selections[r] = override != null
                    ? selectTracks(mappedTrackInfo.getRendererType(r), groups.get(override.groupIndex), override.tracks)
                    : selectRendererTracks(mappedTrackInfo.getRendererType(r), groups, parameters);
        }
        return selections;
    }

    /**
     * The selection of a renderer that has no override: all tracks of its first group.
     */
    protected TrackSelection selectRendererTracks(int rendererType, TrackGroupArray groups, Parameters parameters) {
        // The first group is taken here regardless of the renderer type or the formats the
        // renderer supports, while ExoPlayer checks each track against the renderer's capabilities
        // and the parameters before choosing.
        TrackGroup group = groups.get(0);
        int[] tracks = new int[group.length];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = i;
        }
        return selectTracks(rendererType, group, tracks);
    }

    /**
     * Video tracks larger than the viewport are left out of an adaptive choice, unless none fits.
     */
    private TrackSelection selectTracks(int rendererType, TrackGroup group, int[] tracks) {
        if (rendererType != C.TRACK_TYPE_VIDEO || tracks.length < 2) {
            return createSelection(group, tracks);
        }
        List<Integer> fitting = new ArrayList<>();
        for (int track : tracks) {
            if (fitsViewport(group.getFormat(track), parameters)) {
                fitting.add(track);
            }
        }
        if (fitting.isEmpty()) {
            return createSelection(group, tracks);
        }
        int[] indices = new int[fitting.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = fitting.get(i);
        }
        return createSelection(group, indices);
    }

    protected final TrackSelection createSelection(TrackGroup group, int... tracks) {
        return tracks.length == 1 ? new FixedTrackSelection(group, tracks[0])
                : adaptiveTrackSelectionFactory.createTrackSelection(group, tracks);
    }

    private static boolean fitsViewport(Format format, Parameters parameters) {
        // This is a plain width and height test, whereas ExoPlayer's filter compares pixel counts
        // and also keeps the smallest track that covers the viewport.
        if (format.width <= parameters.viewportWidth && format.height <= parameters.viewportHeight) {
            return true;
        }
        return parameters.viewportOrientationMayChange
                && format.width <= parameters.viewportHeight && format.height <= parameters.viewportWidth;
    }
}
