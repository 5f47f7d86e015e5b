/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker (2.9-era API), which no registry
 * serves: loads an HLS stream's playlists and tells of its primary media playlist.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

public interface HlsPlaylistTracker {

    interface Factory {
        HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
                                         LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                         HlsPlaylistParserFactory playlistParserFactory);
    }

    interface PrimaryPlaylistListener {
        void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist);
    }

    /**
     * Takes no event dispatcher, unlike ExoPlayer's tracker.
     */
    void start(Uri initialPlaylistUri, PrimaryPlaylistListener primaryPlaylistListener);

    HlsMasterPlaylist getMasterPlaylist();

    void maybeThrowPrimaryPlaylistRefreshError() throws IOException;

    void stop();
}
