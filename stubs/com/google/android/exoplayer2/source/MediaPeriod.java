/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.MediaPeriod (2.9-era API), which no registry
 * serves: one period of media: prepared, it offers its track groups and takes the selections.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * ExoPlayer's MediaPeriod also declares seekToUs and readDiscontinuity.
 */
public interface MediaPeriod extends SequenceableLoader {

    interface Callback extends SequenceableLoader.Callback<MediaPeriod> {
        void onPrepared(MediaPeriod mediaPeriod);
    }

    void prepare(Callback callback, long positionUs);

    TrackGroupArray getTrackGroups();

    /**
     * Builds a sample stream for each new selection into streams.
     *
     * @return the position the streams start at
     */
    long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                      boolean[] streamResetFlags, long positionUs);
}
