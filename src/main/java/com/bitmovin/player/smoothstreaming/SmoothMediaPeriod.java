/*
 * Builds the Smooth Streaming period's sample streams as SmoothSampleStream instead of the base
 * chunk sample stream, keeping the base class's manifest, track groups and loaders. The base
 * period calls buildSampleStream for each selected track, and the override creates a chunk source
 * for the matching stream element and wraps it, with this period as the callback.
 */
package com.bitmovin.player.smoothstreaming;

import com.bitmovin.player.internal.source.chunk.SmoothSampleStream;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * {@link com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod} that builds its sample streams as {@link SmoothSampleStream}.
 */
public class SmoothMediaPeriod extends SsMediaPeriod {

    public SmoothMediaPeriod(SsManifest manifest, SsChunkSource.Factory chunkSourceFactory, TransferListener mediaTransferListener, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator) {
        super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory, loadErrorHandlingPolicy, eventDispatcher, manifestLoaderErrorThrower, allocator);
    }

    @Override
    protected ChunkSampleStream<SsChunkSource> buildSampleStream(TrackSelection selection, long positionUs) {
        // The index of the selection's group in trackGroups doubles as the index into
        // manifest.streamElements, so both must stay in the same order.
        int streamElementIndex = trackGroups.indexOf(selection.getTrackGroup());
        SsChunkSource chunkSource =
                chunkSourceFactory.createChunkSource(
                        manifestLoaderErrorThrower, manifest, streamElementIndex, selection, transferListener);
        // The stream type comes from the same stream element the chunk source reads, and
        // positionUs sets where loading starts.
        return new SmoothSampleStream<>(manifest.streamElements[streamElementIndex].type, null,
                null, chunkSource, this, allocator, positionUs, loadErrorHandlingPolicy, eventDispatcher);
    }
}
