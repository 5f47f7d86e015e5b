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
import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    private static final Pattern XS_DURATION = Pattern.compile(
            "^(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?$");

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String toLowerInvariant(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }

    /**
     * An xs:duration such as "PT1M30.5S", in milliseconds.
     */
    public static long parseXsDuration(String value) {
        Matcher matcher = XS_DURATION.matcher(value);
        if (!matcher.matches()) {
            // Text that is not an xs:duration counts as seconds here; ExoPlayer reads it as hours.
            return (long) (Double.parseDouble(value) * 1000);
        }
        double seconds = 0;
        // Here a year is 365 days and a month 30, so P1M gives 2592000000 ms; ExoPlayer uses
        // averages.
        double[] unitSeconds = {365 * 86400, 30 * 86400, 86400, 3600, 60, 1};
        for (int i = 0; i < unitSeconds.length; i++) {
            String part = matcher.group(i + 2);
            seconds += part != null ? Double.parseDouble(part) * unitSeconds[i] : 0;
        }
        long ms = (long) (seconds * 1000);
        return matcher.group(1) != null ? -ms : ms;
    }

    /**
     * An xs:dateTime such as "2020-01-01T00:00:00Z", in milliseconds since the epoch.
     */
    public static long parseXsDateTime(String value) {
        return java.time.OffsetDateTime.parse(value.endsWith("Z") || value.matches(".*[+-]\\d{2}:\\d{2}$")
                ? value : value + "Z").toInstant().toEpochMilli();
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
        return readAll(dataSource, new DataSpec(uri));
    }

    /**
     * Reads all the data a DataSource has for a DataSpec.
     */
    public static byte[] readAll(DataSource dataSource, DataSpec dataSpec) throws IOException {
        try {
            dataSource.open(dataSpec);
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

    /**
     * Closes the closeable, if any, ignoring an error.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignored
        }
    }
}
