/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.SampleStream (2.9-era API), which no registry
 * serves: the samples of one selected track.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface SampleStream {

    /**
     * The whole data of a stream of a single sample, such as a side-loaded subtitle file; null for
     * streams of media chunks, which the stand-in engine does not read.
     */
    default byte[] readSampleData() throws IOException {
        // Not part of ExoPlayer's SampleStream.
        return null;
    }
}
