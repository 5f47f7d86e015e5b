/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.RangedUri (2.9-era API), which no registry
 * serves: a URI, relative to a base URL, and a byte range of it.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

public final class RangedUri {

    public final long start;
    public final long length;
    private final String referenceUri;

    public RangedUri(String referenceUri, long start, long length) {
        this.referenceUri = referenceUri == null ? "" : referenceUri;
        this.start = start;
        this.length = length;
    }

    public Uri resolveUri(String baseUri) {
        // Uses this stub's UrlTemplate.resolve, not RFC 3986 resolution as ExoPlayer does.
        return Uri.parse(UrlTemplate.resolve(baseUri, referenceUri));
    }
}
