/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource (2.9-era API), which no registry
 * serves: chunk loading is not rebuilt: it keeps what it is built for.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Only holds its manifest, stream element index and track selection, ignoring the error thrower
 * and transfer listener, unlike ExoPlayer's chunk source, which builds extractors and loads
 * chunks.
 */
public class DefaultSsChunkSource implements SsChunkSource {

    public static final class Factory implements SsChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public SsChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest,
                                               int streamElementIndex, TrackSelection trackSelection,
                                               TransferListener transferListener) {
            return new DefaultSsChunkSource(manifest, streamElementIndex, trackSelection);
        }
    }

    public final SsManifest manifest;
    public final int streamElementIndex;
    public final TrackSelection trackSelection;

    public DefaultSsChunkSource(SsManifest manifest, int streamElementIndex, TrackSelection trackSelection) {
        this.manifest = manifest;
        this.streamElementIndex = streamElementIndex;
        this.trackSelection = trackSelection;
    }
}
