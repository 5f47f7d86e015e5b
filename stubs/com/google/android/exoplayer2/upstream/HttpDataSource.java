/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.HttpDataSource (2.9-era API), which no registry
 * serves: a data source over HTTP that sends request properties and tells an error status apart.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }

    void setRequestProperty(String name, String value);

    /**
     * Thrown when the server answers with a status outside 2xx.
     */
    final class InvalidResponseCodeException extends IOException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, String message) {
            super(message);
            this.responseCode = responseCode;
        }
    }
}
