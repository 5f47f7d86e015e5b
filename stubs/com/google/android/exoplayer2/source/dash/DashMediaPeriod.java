/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.DashMediaPeriod (2.9-era API), which no registry
 * serves: one period of a DASH manifest: a track group per adaptation set, and a chunk sample stream per selected one.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

public class DashMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<DashChunkSource>> {

    public final int id;
    private final DashManifest manifest;
    private final int periodIndex;
    private final DashChunkSource.Factory chunkSourceFactory;
    private final TransferListener transferListener;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    private final LoaderErrorThrower manifestLoaderErrorThrower;
    private final Allocator allocator;
    private final TrackGroupArray trackGroups;
    private Callback callback;

    public DashMediaPeriod(int id, DashManifest manifest, int periodIndex, DashChunkSource.Factory chunkSourceFactory,
                           TransferListener transferListener, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                           MediaSourceEventListener.EventDispatcher eventDispatcher, long elapsedRealtimeOffsetMs,
                           LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator,
                           CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                           PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
        this.id = id;
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.chunkSourceFactory = chunkSourceFactory;
        this.transferListener = transferListener;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.allocator = allocator;
        // One group per adaptation set; ExoPlayer also merges switchable adaptation sets and adds
        // groups for embedded EMSG and CEA-608 tracks and for event streams.
        List<AdaptationSet> adaptationSets = manifest.getPeriod(periodIndex).adaptationSets;
        TrackGroup[] groups = new TrackGroup[adaptationSets.size()];
        for (int i = 0; i < groups.length; i++) {
            List<com.google.android.exoplayer2.source.dash.manifest.Representation> representations =
                    adaptationSets.get(i).representations;
            Format[] formats = new Format[representations.size()];
            for (int r = 0; r < formats.length; r++) {
                formats[r] = representations.get(r).format;
            }
            groups[i] = new TrackGroup(formats);
        }
        trackGroups = new TrackGroupArray(groups);
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        callback.onPrepared(this);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                             boolean[] streamResetFlags, long positionUs) {
        // Builds a new chunk stream for every non-null selection, with no embedded tracks, and
        // sets no streamResetFlags; ExoPlayer keeps streams it may retain, flags new ones for
        // reset, and also creates embedded-track and event streams.
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] == null) {
                streams[i] = null;
                continue;
            }
            int adaptationSetIndex = trackGroups.indexOf(selections[i].getTrackGroup());
            DashChunkSource chunkSource = chunkSourceFactory.createDashChunkSource(manifestLoaderErrorThrower, manifest,
                    periodIndex, adaptationSetIndex, selections[i], transferListener);
            streams[i] = new ChunkSampleStream<>(manifest.getPeriod(periodIndex).adaptationSets.get(adaptationSetIndex).type,
                    null, null, chunkSource, this, allocator, positionUs, loadErrorHandlingPolicy, eventDispatcher);
        }
        return positionUs;
    }

    @Override
    public void onContinueLoadingRequested(ChunkSampleStream<DashChunkSource> sampleStream) {
        callback.onContinueLoadingRequested(this);
    }
}
