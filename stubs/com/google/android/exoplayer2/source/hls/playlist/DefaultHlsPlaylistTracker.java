/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker (2.9-era API), which no registry
 * serves: loads the master playlist (a media playlist counts as a master of one variant), keeps a bundle per variant, loads the primary variant's media playlist and reloads it while the stream is live.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the initial playlist, treating a media playlist as a master with one variant, makes a
 * bundle for each variant, loads only the first variant's media playlist, and reloads it once per
 * target duration while it has no end tag. Unlike ExoPlayer's tracker, it keeps no per-variant
 * snapshots and never refreshes or blacklists other variants. It has no stuck-playlist detection,
 * and its cancel callbacks report nothing.
 */
public class DefaultHlsPlaylistTracker implements HlsPlaylistTracker, Loader.Callback<ParsingLoadable<HlsPlaylist>> {

    protected class MediaPlaylistBundle implements Loader.Callback<ParsingLoadable<HlsPlaylist>> {
        private final HlsMasterPlaylist.HlsUrl playlistUrl;
        private final HlsDataSourceFactory dataSourceFactory;
        private final Loader loader = new Loader("Loader:HlsPlaylist");
        private HlsMediaPlaylist playlist;

        public MediaPlaylistBundle(HlsMasterPlaylist.HlsUrl playlistUrl, HlsDataSourceFactory dataSourceFactory) {
            this.playlistUrl = playlistUrl;
            this.dataSourceFactory = dataSourceFactory;
        }

        void loadPlaylist() {
            loader.startLoading(new ParsingLoadable<>(dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
                    Uri.parse(playlistUrl.url), C.DATA_TYPE_MANIFEST, playlistParserFactory.createPlaylistParser()),
                    this, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
        }

        @Override
        public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
            playlist = (HlsMediaPlaylist) loadable.getResult();
            if (playlistUrl == primaryUrl && listener != null) {
                listener.onPrimaryPlaylistRefreshed(playlist);
            }
            if (!playlist.hasEndTag && playlist.targetDurationUs != C.TIME_UNSET) {
                handler.postDelayed(this::loadPlaylist, C.usToMs(playlist.targetDurationUs));
            }
        }

        @Override
        public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
                                   boolean released) {
        }

        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
                                                  long loadDurationMs, IOException error, int errorCount) {
            return DefaultLoadErrorHandlingPolicy.actionFor(loadErrorHandlingPolicy, C.DATA_TYPE_MANIFEST,
                    loadDurationMs, error, errorCount);
        }

        void release() {
            loader.release();
        }
    }

    protected final HashMap<HlsMasterPlaylist.HlsUrl, MediaPlaylistBundle> playlistBundles = new HashMap<>();
    private final HlsDataSourceFactory dataSourceFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final HlsPlaylistParserFactory playlistParserFactory;
    private final Handler handler;
    private Loader loader;
    private PrimaryPlaylistListener listener;
    private HlsMasterPlaylist masterPlaylist;
    private HlsMasterPlaylist.HlsUrl primaryUrl;

    public DefaultHlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                     HlsPlaylistParserFactory playlistParserFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.playlistParserFactory = playlistParserFactory;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void start(Uri initialPlaylistUri, PrimaryPlaylistListener primaryPlaylistListener) {
        listener = primaryPlaylistListener;
        loader = new Loader("Loader:HlsMasterPlaylist");
        loader.startLoading(new ParsingLoadable<>(dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
                initialPlaylistUri, C.DATA_TYPE_MANIFEST, playlistParserFactory.createPlaylistParser()), this,
                loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
    }

    @Override
    public HlsMasterPlaylist getMasterPlaylist() {
        return masterPlaylist;
    }

    @Override
    public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
        if (loader != null) {
            loader.maybeThrowError();
        }
        MediaPlaylistBundle primary = primaryUrl != null ? playlistBundles.get(primaryUrl) : null;
        if (primary != null) {
            primary.loader.maybeThrowError();
        }
    }

    @Override
    public void stop() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        if (loader != null) {
            loader.release();
        }
        for (MediaPlaylistBundle bundle : playlistBundles.values()) {
            bundle.release();
        }
        playlistBundles.clear();
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        HlsPlaylist playlist = loadable.getResult();
        masterPlaylist = playlist instanceof HlsMasterPlaylist ? (HlsMasterPlaylist) playlist
                : new HlsMasterPlaylist(playlist.baseUri, Collections.singletonList(new HlsMasterPlaylist.HlsUrl(
                playlist.baseUri, new Format("0", "application/x-mpegURL", null, null, Format.NO_VALUE,
                Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, 0, null))));
        primaryUrl = masterPlaylist.variants.get(0);
        createBundles(masterPlaylist.variants);
        playlistBundles.get(primaryUrl).loadPlaylist();
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs,
                               boolean released) {
    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs,
                                              long loadDurationMs, IOException error, int errorCount) {
        return DefaultLoadErrorHandlingPolicy.actionFor(loadErrorHandlingPolicy, C.DATA_TYPE_MANIFEST, loadDurationMs,
                error, errorCount);
    }

    protected void createBundles(List<HlsMasterPlaylist.HlsUrl> urls) {
        for (HlsMasterPlaylist.HlsUrl url : urls) {
            playlistBundles.put(url, new MediaPlaylistBundle(url, dataSourceFactory));
        }
    }
}
