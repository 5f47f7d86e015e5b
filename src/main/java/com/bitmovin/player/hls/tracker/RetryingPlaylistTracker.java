/*
 * Loads HLS playlists like the default tracker, but keeps retrying any load that fails with a
 * connection error instead of counting it toward the error limit. The tracker handles errors of
 * its own loads in onLoadError, while createBundles swaps in a bundle subclass per variant URL
 * that applies the same rule to media playlist loads. Both decisions hand every other error to the
 * base policy.
 */
package com.bitmovin.player.hls.tracker;

import com.bitmovin.player.services.errors.NetworkErrorUtils;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.List;

public class RetryingPlaylistTracker extends DefaultHlsPlaylistTracker {
    /**
     * Factory given to each media playlist bundle; the one passed to super serves the tracker's
     * own loads.
     */
    private final HlsDataSourceFactory dataSourceFactory;

    public RetryingPlaylistTracker(HlsDataSourceFactory hlsDataSourceFactory, HlsDataSourceFactory dataSourceFactory,
                                   LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
        super(hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // RETRY_RESET_ERROR_COUNT retries and sets errorCount back to zero, so a connection that
        // stays down keeps being retried rather than failing playback.
        if (NetworkErrorUtils.isConnectionError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        } else {
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    @Override
    protected void createBundles(List<HlsMasterPlaylist.HlsUrl> urls) {
        int urlsSize = urls.size();
        for (int i = 0; i < urlsSize; i++) {
            HlsMasterPlaylist.HlsUrl url = urls.get(i);
            // Replaces the default bundles with retrying ones, so media playlist reloads get the
            // same connection-error handling as the tracker.
            RetryingMediaPlaylistBundle bundle = new RetryingMediaPlaylistBundle(url, this.dataSourceFactory);
            this.playlistBundles.put(url, bundle);
        }
    }

    protected class RetryingMediaPlaylistBundle extends DefaultHlsPlaylistTracker.MediaPlaylistBundle {

        public RetryingMediaPlaylistBundle(HlsMasterPlaylist.HlsUrl playlistUrl, HlsDataSourceFactory dataSourceFactory) {
            super(playlistUrl, dataSourceFactory);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            if (NetworkErrorUtils.isConnectionError(error)) {
                return Loader.RETRY_RESET_ERROR_COUNT;
            } else {
                return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
            }
        }
    }
}
