package com.bitmovin.player.exoplayer.upstream;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Makes HTTP data sources that send the given user agent.
 */
public class HttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    /**
     * @param listener none is told of transfers here, so it may be null
     */
    public HttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        // A new source on each call, sharing nothing with others but the user agent.
        return new DefaultHttpDataSource(userAgent);
    }
}
