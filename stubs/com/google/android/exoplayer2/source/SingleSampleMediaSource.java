/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.SingleSampleMediaSource (2.9-era API), which no registry
 * serves: a file that is one sample, such as a side-loaded subtitle file; its stream reads the whole file.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class SingleSampleMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri, dataSourceFactory, format, durationUs);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final TrackGroupArray trackGroups;
    private final long durationUs;

    private SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.trackGroups = new TrackGroupArray(new TrackGroup(format));
        this.durationUs = durationUs;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false), null);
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
                return trackGroups;
            }

            @Override
            public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                                     SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
                // Makes a new stream for every selection, ignoring mayRetainStreamFlags and
                // setting no streamResetFlags; ExoPlayer keeps a stream it may retain and flags
                // each new one for reset.
                for (int i = 0; i < selections.length; i++) {
                    streams[i] = selections[i] == null ? null : new SampleStream() {
                        @Override
                        public byte[] readSampleData() throws IOException {
                            return Util.readAll(dataSourceFactory.createDataSource(), uri);
                        }
                    };
                }
                return positionUs;
            }
        };
    }

    /**
     * Releases nothing; ExoPlayer releases the period's loader here.
     */
    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }
}
