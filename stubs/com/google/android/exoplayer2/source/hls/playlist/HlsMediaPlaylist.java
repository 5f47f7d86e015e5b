/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist (2.9-era API), which no registry
 * serves: the segments of one HLS stream.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    public final long targetDurationUs;
    public final boolean hasEndTag;
    /**
     * Segments are plain URIs here, unlike ExoPlayer's Segment objects.
     */
    public final List<String> segmentUris;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, long targetDurationUs, boolean hasEndTag, List<String> segmentUris,
                            long durationUs) {
        super(baseUri);
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        this.segmentUris = segmentUris;
        this.durationUs = durationUs;
    }
}
