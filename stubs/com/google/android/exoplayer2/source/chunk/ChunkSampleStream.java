/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.chunk.ChunkSampleStream (2.9-era API), which no registry
 * serves: the stream of a selected track that plays its chunk source's chunks; the stand-in engine loads none.
 */
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public class ChunkSampleStream<T extends ChunkSource> implements SampleStream, SequenceableLoader {

    public final int primaryTrackType;
    private final T chunkSource;

    public ChunkSampleStream(int primaryTrackType, int[] embeddedTrackTypes, Format[] embeddedTrackFormats,
                             T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback,
                             Allocator allocator, long positionUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                             MediaSourceEventListener.EventDispatcher eventDispatcher) {
        // Other arguments are dropped, so unlike ExoPlayer nothing loads or calls back.
        this.primaryTrackType = primaryTrackType;
        this.chunkSource = chunkSource;
    }

    public T getChunkSource() {
        return chunkSource;
    }
}
