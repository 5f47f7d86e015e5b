/*
 * Checks SmoothMediaSource, a Smooth Streaming media source built by its factory from an ExoPlayer
 * chunk source factory and a data source factory. Load errors caused by an unknown host ask the
 * loader to retry with a reset error count, while other IO errors do not. Preparing the source
 * against a local test manifest yields a timeline. A period created from it hands out
 * SmoothSampleStream instances for selected tracks.
 */
package com.bitmovin.player.smoothstreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.Waits;
import com.bitmovin.player.internal.source.chunk.SmoothSampleStream;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmoothMediaSourceTest {

    private Timeline timeline;

    @Test
    public void retriesConnectionErrorsAndBuildsSmoothSampleStreams() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(RuntimeEnvironment.getApplication(), "test");
        SmoothMediaSource source = new SmoothMediaSource.SmoothMediaSourceFactory(
                new DefaultSsChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                .createMediaSource(Uri.parse(TestMediaSource.media("vod.ism")));

        // Only the cause decides: an IOException wrapping UnknownHostException gets
        // RETRY_RESET_ERROR_COUNT, while a plain one with message "404" gets some other action.
        assertSame(Loader.RETRY_RESET_ERROR_COUNT, source.onLoadError(null, 0, 0, new IOException(new UnknownHostException()), 1));
        assertNotSame(Loader.RETRY_RESET_ERROR_COUNT, source.onLoadError(null, 0, 0, new IOException("404"), 1));

        // The listener only captures the timeline; preparation finishes asynchronously, hence the
        // wait.
        source.prepareSource((MediaSource s, Timeline t, Object manifest) -> timeline = t, null);
        Waits.until(() -> timeline != null);
        // The window lasts 10,000,000 µs, that is 10 s.
        assertEquals(10000000, timeline.getWindow(0, new Timeline.Window()).durationUs);
        MediaPeriod period = source.createPeriod(new MediaSource.MediaPeriodId(null), null, 0);
        assertTrue(period instanceof SmoothMediaPeriod);
        assertEquals(2, period.getTrackGroups().length);
        SampleStream[] streams = new SampleStream[2];
        // Only group 0 is selected, fixed on its track index 1; the null selection for group 1
        // leaves its stream slot null.
        period.selectTracks(new TrackSelection[]{new FixedTrackSelection(period.getTrackGroups().get(0), 1), null},
                new boolean[2], streams, new boolean[2], 0);
        assertTrue(streams[0] instanceof SmoothSampleStream);
        assertEquals(null, streams[1]);
    }
}
