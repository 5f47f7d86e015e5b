/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory (2.9-era API), which no registry
 * serves.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public final class DefaultHlsPlaylistParserFactory implements HlsPlaylistParserFactory {
    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        return new HlsPlaylistParser();
    }
}
