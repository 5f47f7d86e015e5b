/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.Loader (2.9-era API), which no registry
 * serves: runs loads on a background thread and reports them on the thread that started them; a failed load is retried as its callback's LoadErrorAction says.
 */
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Loader implements LoaderErrorThrower {

    public interface Loadable {
        void load() throws IOException, InterruptedException;
    }

    public interface Callback<T extends Loadable> {
        void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

        LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
                                    int errorCount);
    }

    public static final class LoadErrorAction {
        private final boolean retry;
        private final boolean resetErrorCount;
        private final boolean fatal;
        private final long retryDelayMs;

        private LoadErrorAction(boolean retry, boolean resetErrorCount, boolean fatal, long retryDelayMs) {
            this.retry = retry;
            this.resetErrorCount = resetErrorCount;
            this.fatal = fatal;
            this.retryDelayMs = retryDelayMs;
        }

        public boolean isRetry() {
            return retry;
        }
    }

    public static final LoadErrorAction RETRY = new LoadErrorAction(true, false, false, C.TIME_UNSET);
    public static final LoadErrorAction RETRY_RESET_ERROR_COUNT = new LoadErrorAction(true, true, false, C.TIME_UNSET);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(false, false, false, C.TIME_UNSET);
    public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(false, false, true, C.TIME_UNSET);

    public static LoadErrorAction createRetryAction(boolean resetErrorCount, long retryDelayMs) {
        return new LoadErrorAction(true, resetErrorCount, false, retryDelayMs);
    }

    private final ExecutorService executor;
    private final Handler handler;
    private IOException fatalError;
    private boolean released;

    public Loader(String threadName) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        });
        Looper looper = Looper.myLooper();
        // With no looper on the calling thread this falls back to the main looper, whereas
        // ExoPlayer's startLoading requires a looper on the calling thread.
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * defaultMinRetryCount is ignored in this stub.
     */
    public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, int defaultMinRetryCount) {
        long startMs = SystemClock.elapsedRealtime();
        start(loadable, callback, startMs, 0);
        return startMs;
    }

    private <T extends Loadable> void start(T loadable, Callback<T> callback, long startMs, int errorCount) {
        executor.execute(() -> {
            IOException error = null;
            try {
                loadable.load();
            } catch (IOException e) {
                error = e;
            } catch (InterruptedException | RuntimeException e) {
                error = new IOException(e);
            }
            IOException loadError = error;
            handler.post(() -> finish(loadable, callback, startMs, errorCount, loadError));
        });
    }

    private <T extends Loadable> void finish(T loadable, Callback<T> callback, long startMs, int errorCount,
                                             IOException error) {
        long nowMs = SystemClock.elapsedRealtime();
        if (released) {
            callback.onLoadCanceled(loadable, nowMs, nowMs - startMs, true);
            return;
        }
        if (error == null) {
            callback.onLoadCompleted(loadable, nowMs, nowMs - startMs);
            return;
        }
        LoadErrorAction action = callback.onLoadError(loadable, nowMs, nowMs - startMs, error, errorCount + 1);
        if (action.retry) {
            int count = action.resetErrorCount ? 0 : errorCount + 1;
            // Worked example: the first failure gives a count of 1 and a default delay of 2000 ms,
            // the next 3000 ms, capped at 5000. ExoPlayer's default is (errorCount - 1) seconds,
            // so its first retry starts at once.
            long delayMs = action.retryDelayMs != C.TIME_UNSET ? action.retryDelayMs : Math.min((count + 1) * 1000L, 5000L);
            handler.postDelayed(() -> start(loadable, callback, startMs, count), delayMs);
        } else if (action.fatal) {
            fatalError = error;
        }
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
    }

    /**
     * The running load is not interrupted, whereas ExoPlayer's release cancels it through the
     * loadable's cancelLoad, which this Loadable lacks.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }
}
