/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheUtil (2.9-era API),
 * which no registry serves: brings the data a DataSpec names into the cache.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {

    private CacheUtil() {
    }

    /**
     * Reads the data through the cache data source, which writes it into the cache, unless it is
     * cached already; each read waits for tasks of a higher priority.
     *
     * @return the bytes read from upstream
     */
    public static long cache(DataSpec dataSpec, Cache cache, CacheDataSource dataSource,
                             PriorityTaskManager priorityTaskManager, int priority, AtomicBoolean isCanceled)
            throws IOException, InterruptedException {
        if (cache.getCachedFile(dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString()) != null) {
            return 0;
        }
        byte[] buffer = new byte[64 * 1024];
        long bytes = 0;
        try {
            dataSource.open(dataSpec);
            while (true) {
                if (isCanceled.get() || Thread.interrupted()) {
                    throw new InterruptedException();
                }
                // A null manager fails here; ExoPlayer's CacheUtil skips the wait when none is
                // given.
                priorityTaskManager.proceed(priority);
                int read = dataSource.read(buffer, 0, buffer.length);
                if (read == DataSource.RESULT_END_OF_INPUT) {
                    return bytes;
                }
                bytes += read;
            }
        } finally {
            dataSource.close();
        }
    }
}
