/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist (2.9-era API), which no registry
 * serves: the variants of an HLS stream.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    /**
     * The URL of a media playlist and the format of its stream.
     */
    public static final class HlsUrl {
        public final String url;
        public final Format format;

        public HlsUrl(String url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    /**
     * Only variants are held, unlike ExoPlayer, which also holds renditions.
     */
    public final List<HlsUrl> variants;

    public HlsMasterPlaylist(String baseUri, List<HlsUrl> variants) {
        super(baseUri);
        this.variants = variants;
    }
}
