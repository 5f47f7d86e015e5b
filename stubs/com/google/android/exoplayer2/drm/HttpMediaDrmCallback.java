/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.HttpMediaDrmCallback (2.9-era API), which no registry
 * serves: posts a key request to a licence server.
 */
package com.google.android.exoplayer2.drm;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpMediaDrmCallback {

    private final String defaultLicenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        // There is no null check here, whereas ExoPlayer rejects a null name or value.
        keyRequestProperties.put(name, value);
    }

    /**
     * POSTs the request with the key request properties and returns the answer's body; an error
     * status throws HttpDataSource.InvalidResponseCodeException.
     */
    public byte[] executeKeyRequest(UUID uuid, byte[] request) throws IOException {
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        for (Map.Entry<String, String> property : keyRequestProperties.entrySet()) {
            dataSource.setRequestProperty(property.getKey(), property.getValue());
        }
        return Util.readAll(dataSource, new DataSpec(Uri.parse(defaultLicenseUrl), request));
    }
}
