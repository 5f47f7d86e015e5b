/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.HlsDataSourceFactory (2.9-era API), which no registry
 * serves: makes the data sources of HLS loads.
 */
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public interface HlsDataSourceFactory {
    DataSource createDataSource(int dataType);
}
