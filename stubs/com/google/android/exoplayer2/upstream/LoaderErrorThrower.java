/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.LoaderErrorThrower (2.9-era API), which no registry
 * serves: throws the error that stopped a loader.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface LoaderErrorThrower {
    void maybeThrowError() throws IOException;
}
