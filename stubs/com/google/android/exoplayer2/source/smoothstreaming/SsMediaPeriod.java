/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod (2.9-era API), which no registry
 * serves: the period of a Smooth Streaming manifest: a track group per stream element, and a sample stream per selected one, built by buildSampleStream.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Reports itself prepared at once and, for each non-null selection, builds a new ChunkSampleStream
 * from a freshly made chunk source. Unlike ExoPlayer's period, it ignores the retain and reset
 * flags, never releases earlier streams, builds no composite loader from its factory, and offers
 * no manifest update.
 */
public class SsMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<SsChunkSource>> {

    protected final SsChunkSource.Factory chunkSourceFactory;
    protected final TransferListener transferListener;
    protected final LoaderErrorThrower manifestLoaderErrorThrower;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final MediaSourceEventListener.EventDispatcher eventDispatcher;
    protected final Allocator allocator;
    protected final TrackGroupArray trackGroups;
    protected SsManifest manifest;
    private Callback callback;

    public SsMediaPeriod(SsManifest manifest, SsChunkSource.Factory chunkSourceFactory, TransferListener transferListener,
                         CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
                         LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                         MediaSourceEventListener.EventDispatcher eventDispatcher,
                         LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator) {
        this.manifest = manifest;
        this.chunkSourceFactory = chunkSourceFactory;
        this.transferListener = transferListener;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.eventDispatcher = eventDispatcher;
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.allocator = allocator;
        TrackGroup[] groups = new TrackGroup[manifest.streamElements.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TrackGroup(manifest.streamElements[i].formats);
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
        for (int i = 0; i < selections.length; i++) {
            streams[i] = selections[i] != null ? buildSampleStream(selections[i], positionUs) : null;
        }
        return positionUs;
    }

    protected ChunkSampleStream<SsChunkSource> buildSampleStream(TrackSelection selection, long positionUs) {
        int streamElementIndex = trackGroups.indexOf(selection.getTrackGroup());
        SsChunkSource chunkSource = chunkSourceFactory.createChunkSource(manifestLoaderErrorThrower, manifest,
                streamElementIndex, selection, transferListener);
        return new ChunkSampleStream<>(manifest.streamElements[streamElementIndex].type, null, null, chunkSource, this,
                allocator, positionUs, loadErrorHandlingPolicy, eventDispatcher);
    }

    @Override
    public void onContinueLoadingRequested(ChunkSampleStream<SsChunkSource> sampleStream) {
        callback.onContinueLoadingRequested(this);
    }
}
