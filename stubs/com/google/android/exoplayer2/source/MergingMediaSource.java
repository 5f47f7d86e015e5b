/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.MergingMediaSource (2.9-era API), which no registry
 * serves: plays several sources side by side: the timeline of the first, the track groups of all.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MergingMediaSource extends BaseMediaSource {

    private final MediaSource[] sources;
    private final Timeline[] timelines;
    private Object firstManifest;
    private final SourceInfoRefreshListener childListener = this::onChildSourceInfoRefreshed;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
        this.timelines = new Timeline[sources.length];
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        for (MediaSource source : sources) {
            source.prepareSource(childListener, mediaTransferListener);
        }
    }

    private void onChildSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest) {
        int index = Arrays.asList(sources).indexOf(source);
        timelines[index] = timeline;
        if (index == 0) {
            firstManifest = manifest;
        }
        // Publishes the first child's timeline once every child has one, comparing nothing;
        // ExoPlayer fails the merge with an IllegalMergeException when a child's period count
        // differs from the first's.
        for (Timeline child : timelines) {
            if (child == null) {
                return;
            }
        }
        refreshSourceInfo(timelines[0], firstManifest);
    }

    @Override
    protected void releaseSourceInternal() {
        for (MediaSource source : sources) {
            source.releaseSource(childListener);
        }
        Arrays.fill(timelines, null);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        for (MediaSource source : sources) {
            source.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MediaPeriod[] periods = new MediaPeriod[sources.length];
        for (int i = 0; i < sources.length; i++) {
            // Each child after the first gets its period 0, whatever period the id names;
            // ExoPlayer gives each child the period at the same index the id has in the first
            // timeline.
            Object uid = i == 0 ? id.periodUid : timelines[i].getPeriod(0, new Timeline.Period(), true).uid;
            periods[i] = sources[i].createPeriod(new MediaPeriodId(uid), allocator, startPositionUs);
        }
        return new MergingMediaPeriod(periods);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        MediaPeriod[] periods = ((MergingMediaPeriod) mediaPeriod).periods;
        for (int i = 0; i < sources.length; i++) {
            sources[i].releasePeriod(periods[i]);
        }
    }

    private static final class MergingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {
        private final MediaPeriod[] periods;
        private Callback callback;
        private int pendingPrepares;
        private TrackGroupArray trackGroups;

        MergingMediaPeriod(MediaPeriod[] periods) {
            this.periods = periods;
        }

        @Override
        public void prepare(Callback callback, long positionUs) {
            this.callback = callback;
            pendingPrepares = periods.length;
            for (MediaPeriod period : periods) {
                period.prepare(this, positionUs);
            }
        }

        @Override
        public void onPrepared(MediaPeriod mediaPeriod) {
            if (--pendingPrepares > 0) {
                return;
            }
            List<TrackGroup> groups = new ArrayList<>();
            for (MediaPeriod period : periods) {
                TrackGroupArray periodGroups = period.getTrackGroups();
                for (int i = 0; i < periodGroups.length; i++) {
                    groups.add(periodGroups.get(i));
                }
            }
            trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
            callback.onPrepared(this);
        }

        @Override
        public void onContinueLoadingRequested(MediaPeriod source) {
            callback.onContinueLoadingRequested(this);
        }

        @Override
        public TrackGroupArray getTrackGroups() {
            return trackGroups;
        }

        @Override
        public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                                 boolean[] streamResetFlags, long positionUs) {
            for (MediaPeriod period : periods) {
                TrackSelection[] periodSelections = new TrackSelection[selections.length];
                SampleStream[] periodStreams = new SampleStream[selections.length];
                for (int i = 0; i < selections.length; i++) {
                    boolean owned = selections[i] != null && period.getTrackGroups().indexOf(selections[i].getTrackGroup()) >= 0;
                    periodSelections[i] = owned ? selections[i] : null;
                }
                period.selectTracks(periodSelections, mayRetainStreamFlags, periodStreams, streamResetFlags, positionUs);
                for (int i = 0; i < selections.length; i++) {
                    if (periodSelections[i] != null) {
                        streams[i] = periodStreams[i];
                    }
                }
            }
            // Drops the positions the children return; ExoPlayer returns the first child's and
            // throws IllegalStateException when another child's differs.
            return positionUs;
        }
    }
}
