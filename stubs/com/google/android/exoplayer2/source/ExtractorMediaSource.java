/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.ExtractorMediaSource (2.9-era API), which no registry
 * serves: a progressive media file. Extraction is not rebuilt: the file is not read, so its period offers no tracks and its duration is unknown.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Its factory makes one source per URI, and each period it creates reports itself prepared inside
 * prepare.
 */
public final class ExtractorMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;

    /**
     * The data source factory is dropped, so nothing is ever read, whereas ExoPlayer loads the
     * file through it.
     */
    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        refreshSourceInfo(new SinglePeriodTimeline(C.TIME_UNSET, true, false), null);
    }

    @Override
    protected void releaseSourceInternal() {
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return new MediaPeriod() {
            @Override
            public void prepare(Callback callback, long positionUs) {
                callback.onPrepared(this);
            }

            @Override
            public TrackGroupArray getTrackGroups() {
                return TrackGroupArray.EMPTY;
            }

            @Override
            public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                                     SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
                return positionUs;
            }
        };
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }
}
