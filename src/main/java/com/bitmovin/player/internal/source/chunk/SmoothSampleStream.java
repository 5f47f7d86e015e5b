package com.bitmovin.player.internal.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * The sample stream of a selected Smooth Streaming track.
 */
public class SmoothSampleStream<T extends ChunkSource> extends ChunkSampleStream<T> {

    public SmoothSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats,
                              T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback,
                              Allocator allocator, long positionUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                              MediaSourceEventListener.EventDispatcher eventDispatcher) {
        super(primaryTrackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs,
                loadErrorHandlingPolicy, eventDispatcher);
    }
}
