/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.DashChunkSource (2.9-era API), which no registry
 * serves: provides the chunks of a selected DASH track.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface DashChunkSource extends ChunkSource {

    interface Factory {
        DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest,
                                              int periodIndex, int adaptationSetIndex, TrackSelection trackSelection,
                                              TransferListener transferListener);
    }
}
