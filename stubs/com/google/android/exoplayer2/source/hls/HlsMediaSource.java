/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.hls.HlsMediaSource (2.9-era API), which no registry
 * serves: plays an HLS stream through its playlist tracker: one period with a track group of the master playlist's variants; segment loading is not rebuilt.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public final class HlsMediaSource extends BaseMediaSource implements HlsPlaylistTracker.PrimaryPlaylistListener {

    public static final class Factory {
        private final HlsDataSourceFactory dataSourceFactory;
        private HlsPlaylistTracker.Factory playlistTrackerFactory = DefaultHlsPlaylistTracker::new;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        }

        public Factory setPlaylistTrackerFactory(HlsPlaylistTracker.Factory playlistTrackerFactory) {
            this.playlistTrackerFactory = playlistTrackerFactory;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory, playlistTrackerFactory);
        }
    }

    private final Uri uri;
    private final HlsDataSourceFactory dataSourceFactory;
    private final HlsPlaylistTracker.Factory playlistTrackerFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
    private final HlsPlaylistParserFactory playlistParserFactory = new DefaultHlsPlaylistParserFactory();
    private HlsPlaylistTracker playlistTracker;

    private HlsMediaSource(Uri uri, HlsDataSourceFactory dataSourceFactory, HlsPlaylistTracker.Factory playlistTrackerFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.playlistTrackerFactory = playlistTrackerFactory;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        // mediaTransferListener is ignored, where ExoPlayer keeps it for the periods it creates.
        playlistTracker = playlistTrackerFactory.createTracker(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory);
        playlistTracker.start(uri, this);
    }

    @Override
    public void onPrimaryPlaylistRefreshed(HlsMediaPlaylist playlist) {
        long durationUs = playlist.hasEndTag ? playlist.durationUs : C.TIME_UNSET;
        // The window is seekable only with an end tag, where ExoPlayer's source marks it seekable
        // for live playlists too; no window start or default position is set.
        refreshSourceInfo(new SinglePeriodTimeline(durationUs, playlist.hasEndTag, !playlist.hasEndTag),
                playlistTracker.getMasterPlaylist());
    }

    @Override
    protected void releaseSourceInternal() {
        if (playlistTracker != null) {
            playlistTracker.stop();
            playlistTracker = null;
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (playlistTracker != null) {
            playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        HlsMasterPlaylist master = playlistTracker.getMasterPlaylist();
        Format[] formats = new Format[master.variants.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = master.variants.get(i).format;
        }
        TrackGroupArray trackGroups = formats[0].sampleMimeType != null
                ? new TrackGroupArray(new TrackGroup(formats)) : TrackGroupArray.EMPTY;
        // This period loads no segments: prepare reports ready at once and selectTracks opens no
        // sample streams, where ExoPlayer's HlsMediaPeriod loads and plays the variants' segments.
        return new MediaPeriod() {
            @Override
            public void prepare(Callback callback, long positionUs) {
                callback.onPrepared(this);
            }

            @Override
            public TrackGroupArray getTrackGroups() {
                return trackGroups;
            }

            @Override
            public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                                     boolean[] streamResetFlags, long positionUs) {
                return positionUs;
            }
        };
    }

    /**
     * Nothing is released here, where ExoPlayer releases the HlsMediaPeriod it created.
     */
    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }
}
