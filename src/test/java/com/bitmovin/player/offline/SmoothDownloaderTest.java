/*
 * Downloads the Smooth manifest vod.ism from MediaServer into a SimpleCache through a
 * SmoothDownloadAction. It checks that the action survives serialization through
 * OfflineDeserializers and creates a SmoothDownloader. Segments must be fetched with between 2 and
 * 4 requests at once, and a second download must stay complete. Removal must drop only the given
 * stream, and a failing segment must surface as an IOException carrying the 500 status.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.bitmovin.player.exoplayer.upstream.HttpDataSourceFactory;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloadAction;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloader;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmoothDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsSegmentsInParallelRethrowsFailuresAndRemovesOnlyTheGivenStreams() throws Exception {
        try (MediaServer server = new MediaServer()) {
            Uri manifest = Uri.parse(server.url("/media/vod.ism"));
            SimpleCache cache = new SimpleCache(folder.getRoot(), new NoOpCacheEvictor());
            DownloaderConstructorHelper helper = new DownloaderConstructorHelper(cache, new HttpDataSourceFactory("test", null));

            // Not a removal, data byte 7 and no stream keys; the download below still reaches 100
            // percent.
            SmoothDownloadAction action = new SmoothDownloadAction(manifest, false, new byte[]{7},
                    Collections.emptyList());
            // Reading the bytes back through the registered deserializers gives an equal action of
            // the same class.
            DownloadAction read = DownloadAction.deserializeFromStream(OfflineDeserializers.DESERIALIZERS,
                    new ByteArrayInputStream(action.toByteArray()));
            assertTrue(read instanceof SmoothDownloadAction);
            assertEquals(action, read);

            SsDownloader downloader = ((SmoothDownloadAction) read).createDownloader(helper);
            assertTrue(downloader instanceof SmoothDownloader);
            downloader.download();
            assertEquals(100, downloader.getDownloadPercentage(), 0);
            // Fragment URLs as requested for the video track and the audio track.
            String video = server.url("/media/QualityLevels(500000)/Fragments(video=40000000)");
            String audio = server.url("/media/QualityLevels(128000)/Fragments(audio=0)");
            assertEquals(video.length() - server.url("").length(), cache.getCachedFile(video).length());
            // The peak number of concurrent requests shows the segments were fetched in parallel,
            // with at most four at once.
            assertTrue(server.mostRunning.get() > 1 && server.mostRunning.get() <= 4);
            assertTrue(downloader.getDownloadedBytes() > 0);
            // Downloading again over a complete cache stays at 100 percent.
            downloader.download();
            assertEquals(100, downloader.getDownloadPercentage(), 0);

            // Removing with the single key (0, 1) clears the cached video fragment and keeps the
            // audio one.
            SmoothDownloadAction remove = new SmoothDownloadAction(manifest, true, new byte[]{7},
                    Collections.singletonList(new StreamKey(0, 1)));
            assertEquals(Collections.singletonList(new StreamKey(0, 1)), remove.getKeys());
            remove.createDownloader(helper).remove();
            assertNull(cache.getCachedFile(video));
            assertNotNull(cache.getCachedFile(audio));

            // Every path containing "video=0" now returns 500, so downloading both streams must
            // throw an IOException whose message contains the status.
            server.failing = "video=0";
            try {
                new SmoothDownloadAction(manifest, false, null, Arrays.asList(new StreamKey(0, 0), new StreamKey(0, 1)))
                        .createDownloader(helper).download();
                fail();
            } catch (IOException expected) {
                assertTrue(expected.getMessage().contains("500"));
            }
        }
    }
}
