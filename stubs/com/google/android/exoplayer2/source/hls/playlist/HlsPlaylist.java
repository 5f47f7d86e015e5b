/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist (2.9-era API), which no registry
 * serves: a master or media playlist.
 */
package com.google.android.exoplayer2.source.hls.playlist;

public abstract class HlsPlaylist {

    public final String baseUri;

    protected HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
