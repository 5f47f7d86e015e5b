/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy (2.9-era API), which no registry
 * serves: three retries, one second more each time, at most five.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {

    @Override
    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        // Parse errors get a delay too, while ExoPlayer returns TIME_UNSET for them and does not
        // retry.
        return Math.min((errorCount - 1) * 1000L, 5000L);
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        return 3;
    }

    /**
     * The action for a failed load of a manifest or playlist: retried while the policy allows it,
     * fatal after that.
     */
    public static Loader.LoadErrorAction actionFor(LoadErrorHandlingPolicy policy, int dataType, long loadDurationMs,
                                                   IOException error, int errorCount) {
        return errorCount <= policy.getMinimumLoadableRetryCount(dataType)
                ? Loader.createRetryAction(false, policy.getRetryDelayMsFor(dataType, loadDurationMs, error, errorCount))
                : Loader.DONT_RETRY_FATAL;
    }
}
