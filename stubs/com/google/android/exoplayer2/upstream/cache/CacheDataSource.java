/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheDataSource (2.9-era
 * API), which no registry serves: reads a key's data from the cache, or else from the upstream
 * source, writing what it reads from the start to the end into the cache. Without an upstream it
 * reads cached data only.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class CacheDataSource implements DataSource {

    private final Cache cache;
    private final DataSource upstream;
    private Uri uri;
    private String key;
    private RandomAccessFile cachedInput;
    private File partFile;
    private OutputStream partOutput;
    private boolean ended;

    public CacheDataSource(Cache cache, DataSource upstream) {
        this.cache = cache;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        ended = false;
        File cached = cache.getCachedFile(key);
        if (cached != null) {
            cachedInput = new RandomAccessFile(cached, "r");
            cachedInput.seek(dataSpec.position);
            return cached.length() - dataSpec.position;
        }
        if (upstream == null) {
            throw new IOException("Not cached: " + key);
        }
        long length = upstream.open(dataSpec);
        // Only reads from position 0 fill the cache here; ExoPlayer caches spans read from any
        // position.
        if (dataSpec.position == 0) {
            partFile = cache.startFile(key);
            partOutput = new FileOutputStream(partFile);
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (cachedInput != null) {
            int read = cachedInput.read(buffer, offset, readLength);
            return read < 0 ? RESULT_END_OF_INPUT : read;
        }
        int read = upstream.read(buffer, offset, readLength);
        if (read == RESULT_END_OF_INPUT) {
            ended = true;
        } else if (partOutput != null) {
            partOutput.write(buffer, offset, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /**
     * Data read up to its end is committed to the cache; a part read is dropped.
     */
    @Override
    public void close() throws IOException {
        if (cachedInput != null) {
            cachedInput.close();
            cachedInput = null;
            return;
        }
        if (upstream != null) {
            upstream.close();
        }
        if (partOutput != null) {
            partOutput.close();
            if (ended) {
                cache.commitFile(partFile, key);
            } else {
                // A part read is deleted here; ExoPlayer keeps the bytes read so far as a span.
                partFile.delete();
            }
            partOutput = null;
        }
    }
}
