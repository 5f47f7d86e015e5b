/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DataSource (2.9-era API), which no registry
 * serves: reads the bytes a DataSpec names.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Returned by read at the end of the data. */
    int RESULT_END_OF_INPUT = -1;

    interface Factory {
        DataSource createDataSource();
    }

    /**
     * @return the length of the data, or DataSpec.C_LENGTH_UNSET when it is not known
     */
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
