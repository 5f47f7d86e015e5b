/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory (2.9-era API), which no registry
 * serves: makes the parsers of HLS playlists.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface HlsPlaylistParserFactory {
    ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser();
}
