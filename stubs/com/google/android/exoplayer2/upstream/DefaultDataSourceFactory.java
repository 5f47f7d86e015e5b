/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(context, userAgent);
    }
}
