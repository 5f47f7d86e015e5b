/*
 * Tests the HLS playlist tracker that loads the master playlist with one data source factory and
 * media playlists with another, and that keeps retrying on connection failures. A master playlist
 * is loaded until its primary media playlist arrives. Then the retry decision is checked on the
 * tracker and on a bundle built directly.
 */
package com.bitmovin.player.hls.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bitmovin.player.TestMediaSource;
import com.bitmovin.player.Waits;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetryingPlaylistTrackerTest {

    /**
     * Names of the factories in the order their data sources were created.
     */
    private final List<String> created = new ArrayList<>();
    private HlsMediaPlaylist primary;

    private HlsDataSourceFactory factory(String name) {
        // Every data source request appends this factory's name, which shows which factory served
        // each load.
        return dataType -> {
            created.add(name);
            return new DefaultDataSource(RuntimeEnvironment.getApplication(), "test");
        };
    }

    @Test
    public void retriesConnectionErrorsAndLoadsBundlesWithTheBundleFactory() {
        RetryingPlaylistTracker tracker = new RetryingPlaylistTracker(factory("tracker"), factory("bundle"),
                new DefaultLoadErrorHandlingPolicy(), new DefaultHlsPlaylistParserFactory());
        tracker.start(Uri.parse(TestMediaSource.media("master.m3u8")), playlist -> primary = playlist);
        // The listener gets the primary media playlist, and waiting on it means both the master
        // and that media playlist have loaded.
        Waits.until(() -> primary != null);

        // Exactly one source per factory: the tracker's for the master playlist and the bundle's
        // for the media playlist.
        assertEquals("[tracker, bundle]", created.toString());
        // The primary playlist has an end tag and lasts 8 s, so it is a finished playlist.
        assertTrue(primary.hasEndTag);
        assertEquals(8000000, primary.durationUs);
        HlsMasterPlaylist.HlsUrl url = tracker.getMasterPlaylist().variants.get(1);
        assertEquals(360, url.format.height);

        IOException connection = new IOException(new ConnectException());
        // A connection failure resets the error count on the tracker and on a bundle alike; other
        // IOExceptions, here one standing for a 404, do not.
        assertSame(Loader.RETRY_RESET_ERROR_COUNT, tracker.onLoadError(null, 0, 0, connection, 1));
        assertNotSame(Loader.RETRY_RESET_ERROR_COUNT, tracker.onLoadError(null, 0, 0, new IOException("404"), 1));
        // The bundle is an inner class, so it is created on the tracker, with its own factory.
        RetryingPlaylistTracker.RetryingMediaPlaylistBundle bundle = tracker.new RetryingMediaPlaylistBundle(url, factory("other"));
        assertSame(Loader.RETRY_RESET_ERROR_COUNT, bundle.onLoadError(null, 0, 0, connection, 1));
        assertNotSame(Loader.RETRY_RESET_ERROR_COUNT, bundle.onLoadError(null, 0, 0, new IOException("404"), 1));
        tracker.stop();
    }
}
