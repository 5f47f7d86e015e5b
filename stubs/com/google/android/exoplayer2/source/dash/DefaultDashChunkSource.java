/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.DefaultDashChunkSource (2.9-era API), which no registry
 * serves: chunk loading is not rebuilt: it keeps what it is built for.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public class DefaultDashChunkSource implements DashChunkSource {

    public static final class Factory implements DashChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower,
                                                     DashManifest manifest, int periodIndex, int adaptationSetIndex,
                                                     TrackSelection trackSelection, TransferListener transferListener) {
            // Unlike ExoPlayer, whose chunk source loads segments through the data source factory
            // and reports to the error thrower and transfer listener, this stub drops all three.
            return new DefaultDashChunkSource(manifest, periodIndex, adaptationSetIndex, trackSelection);
        }
    }

    public final DashManifest manifest;
    public final int periodIndex;
    public final int adaptationSetIndex;
    public final TrackSelection trackSelection;

    public DefaultDashChunkSource(DashManifest manifest, int periodIndex, int adaptationSetIndex,
                                  TrackSelection trackSelection) {
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.adaptationSetIndex = adaptationSetIndex;
        this.trackSelection = trackSelection;
    }
}
