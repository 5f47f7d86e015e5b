/*
 * Supplies ExoPlayer with a source whose single-period timeline and track groups are fixed when it
 * is built, with no loading at all. Preparing the source publishes the timeline at once. Every
 * period it creates reports itself prepared straight away, exposes the same track groups and
 * stores the selector's choice in lastSelections, so tests can read which tracks were chosen.
 * Static helpers resolve test media URLs and build AVC video and AAC-LATM audio formats.
 */
package com.bitmovin.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A media source of known tracks and duration, standing for a loaded manifest in tests.
 */
public class TestMediaSource extends BaseMediaSource {

    /**
     * Kept in microseconds, ExoPlayer's timeline unit; for example, 60000 ms becomes 60,000,000 us
     * through C.msToUs.
     */
    private final long durationUs;
    private final TrackGroupArray trackGroups;
    /**
     * Shared by every period of this source, overwritten on each selectTracks call, and null until
     * the first one.
     */
    public TrackSelection[] lastSelections;

    public TestMediaSource(long durationMs, TrackGroup... trackGroups) {
        this.durationUs = C.msToUs(durationMs);
        this.trackGroups = new TrackGroupArray(trackGroups);
    }

    /**
     * The file URL of a test media file.
     */
    public static String media(String name) {
        // Resolves against the test classpath; if the file is not there, getResource returns null
        // and toString throws NullPointerException.
        return TestMediaSource.class.getResource("/media/" + name).toString();
    }

    public static Format video(String id, int bitrate, int width, int height) {
        // Only the id, bitrate and frame size vary between calls; the MIME type, codec and the
        // remaining value are fixed.
        return Format.createVideoSampleFormat(id, "video/avc", "avc1", bitrate, width, height, 25f);
    }

    public static Format audio(String id, int bitrate, String language) {
        return Format.createAudioSampleFormat(id, "audio/mp4a-latm", "mp4a", bitrate, 2, 48000, language);
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        // Publishes a seekable, non-dynamic timeline with no manifest object as soon as
        // preparation begins, so the duration is known without any loading.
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
                // Reports preparation as complete inside the prepare call itself, so the player
                // sees the track groups at once.
                callback.onPrepared(this);
            }

            @Override
            public TrackGroupArray getTrackGroups() {
                return trackGroups;
            }

            @Override
            public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                                     SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
                lastSelections = selections;
                // Returning the requested position unchanged means no position adjustment; the
                // stream arrays are left as they were passed in.
                return positionUs;
            }
        };
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }
}
