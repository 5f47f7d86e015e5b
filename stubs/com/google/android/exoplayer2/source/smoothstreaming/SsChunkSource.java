/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource (2.9-era API), which no registry
 * serves: provides the chunks of a selected Smooth Streaming track.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface SsChunkSource extends ChunkSource {

    interface Factory {
        SsChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest,
                                        int streamElementIndex, TrackSelection trackSelection,
                                        TransferListener transferListener);
    }
}
