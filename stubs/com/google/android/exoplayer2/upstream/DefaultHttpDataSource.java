/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultHttpDataSource (2.9-era API), which no registry
 * serves: reads http and https URLs with a user agent and the request properties, posting a DataSpec's body.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {

    private final String userAgent;
    private final Map<String, String> requestProperties = new HashMap<>();
    private HttpURLConnection connection;
    private InputStream input;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (dataSpec.position != 0 || dataSpec.length != DataSpec.C_LENGTH_UNSET) {
            String end = dataSpec.length != DataSpec.C_LENGTH_UNSET ? String.valueOf(dataSpec.position + dataSpec.length - 1) : "";
            connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + end);
        }
        for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            connection.setRequestProperty(property.getKey(), property.getValue());
        }
        if (dataSpec.postBody != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(dataSpec.postBody);
            }
        }
        // Connection failures reach the caller as plain IOExceptions, and the exception below
        // carries only the status code. ExoPlayer wraps connection failures in
        // HttpDataSourceException, and its exception also carries the response headers and the
        // DataSpec.
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            throw new InvalidResponseCodeException(code, "Response code " + code + " for " + uri);
        }
        input = connection.getInputStream();
        long length = connection.getContentLengthLong();
        return length >= 0 ? length : DataSpec.C_LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = input.read(buffer, offset, readLength);
        return read < 0 ? RESULT_END_OF_INPUT : read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (input != null) {
                input.close();
            }
        } finally {
            input = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
