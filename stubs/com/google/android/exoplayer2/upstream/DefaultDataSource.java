/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultDataSource (2.9-era API), which no registry
 * serves: reads local files, app assets (file:///android_asset/ and asset:///) and, through DefaultHttpDataSource, http URLs.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDataSource implements DataSource {

    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final DataSource httpDataSource;
    private DataSource httpSourceInUse;
    private InputStream input;
    private Uri uri;

    public DefaultDataSource(Context context, String userAgent) {
        this.context = context;
        this.httpDataSource = new DefaultHttpDataSource(userAgent);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            httpSourceInUse = httpDataSource;
            return httpDataSource.open(dataSpec);
        }
        // Any scheme other than http, https or asset is opened as a file path, whereas ExoPlayer
        // also serves content, raw resource and data URIs.
        String path = uri.getPath();
        if ("asset".equals(scheme)) {
            input = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        } else if (path != null && path.startsWith(ASSET_PREFIX)) {
            input = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        } else {
            input = new FileInputStream(path);
        }
        if (input.skip(dataSpec.position) < dataSpec.position) {
            throw new IOException("Position " + dataSpec.position + " is beyond the end of " + uri);
        }
        // Returns the requested length, which may be C_LENGTH_UNSET, where ExoPlayer reports the
        // bytes left.
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (httpSourceInUse != null) {
            return httpSourceInUse.read(buffer, offset, readLength);
        }
        int read = input.read(buffer, offset, readLength);
        return read < 0 ? RESULT_END_OF_INPUT : read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (httpSourceInUse != null) {
            httpSourceInUse.close();
            httpSourceInUse = null;
        } else if (input != null) {
            input.close();
        }
        input = null;
    }
}
