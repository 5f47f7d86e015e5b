/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.MappingTrackSelector
 * (2.9-era API), which no registry serves: maps each track group to the first renderer of its
 * track type, then lets the subclass select per renderer.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public final TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups) {
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            mapped.add(new ArrayList<>());
        }
        for (int g = 0; g < trackGroups.length; g++) {
            // Each group goes to the first renderer whose track type equals the type read from the
            // group's first format. ExoPlayer instead picks the renderer that reports the best
            // format support, and keeps groups no renderer takes as unmapped, where this stub
            // drops them.
            int type = getTrackType(trackGroups.get(g));
            for (int r = 0; r < rendererTrackTypes.length; r++) {
                if (rendererTrackTypes[r] == type) {
                    mapped.get(r).add(trackGroups.get(g));
                    break;
                }
            }
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTrackTypes.length];
        for (int r = 0; r < rendererTrackTypes.length; r++) {
            rendererTrackGroups[r] = new TrackGroupArray(mapped.get(r).toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(rendererTrackTypes, rendererTrackGroups);
        return new TrackSelectionArray(selectTracks(currentMappedTrackInfo));
    }

    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);

    private static int getTrackType(TrackGroup group) {
        Format format = group.getFormat(0);
        int type = MimeTypes.getTrackType(format.sampleMimeType);
        return type != C.TRACK_TYPE_UNKNOWN ? type : MimeTypes.getTrackType(format.containerMimeType);
    }
}
