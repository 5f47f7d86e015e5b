/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.util.Util (2.9-era API), which no registry
 * serves: small helpers.
 */
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /**
     * Whether the URI names a local file: it has no scheme or the scheme "file".
     */
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }

    /**
     * Reads all the data a DataSource has for a URI.
     */
    public static byte[] readAll(DataSource dataSource, Uri uri) throws IOException {
        try {
            dataSource.open(new DataSpec(uri));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != DataSource.RESULT_END_OF_INPUT) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
