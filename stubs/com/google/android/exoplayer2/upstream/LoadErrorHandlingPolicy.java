/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy (2.9-era API), which no registry
 * serves: how often and how late failed loads are retried.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {

    long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount);

    int getMinimumLoadableRetryCount(int dataType);
}
