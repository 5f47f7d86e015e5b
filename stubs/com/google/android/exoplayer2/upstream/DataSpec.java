/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DataSpec (2.9-era API), which no registry
 * serves: where a read starts and how long it is, and the body it posts.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;
    /** The body of a POST request, or null for a GET. */
    public final byte[] postBody;
    public final long position;
    public final long length;
    public final String key;

    public DataSpec(Uri uri) {
        this(uri, 0, C_LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, byte[] postBody) {
        this(uri, postBody, 0, C_LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long position, long length, String key) {
        this(uri, null, position, length, key);
    }

    public DataSpec(Uri uri, byte[] postBody, long position, long length, String key) {
        this.uri = uri;
        this.postBody = postBody;
        this.position = position;
        this.length = length;
        this.key = key;
    }

    /** The length of a read to the end. */
    public static final long C_LENGTH_UNSET = -1;
}
