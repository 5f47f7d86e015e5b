/*
 * Drives the progressive, DASH and Smooth download handlers end to end against MediaServer. Each
 * test prepares a handler, builds its options, marks entries for DOWNLOAD or DELETE, and turns
 * them into download actions. It runs those actions on the content's ContentDownloadManager, then
 * prepares a new handler on the same content folder to check that the states were persisted.
 * Listener notifications collect option snapshots in changes, and Waits.until polls for the
 * asynchronous results. The last check plays the DASH download from its cache after the server is
 * closed.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.Waits;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.exoplayer.download.ContentDownloadManager;
import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.offline.download.CacheProvider;
import com.bitmovin.player.offline.download.OfflineDownloadHandler;
import com.bitmovin.player.offline.download.OfflineDownloadManager;
import com.bitmovin.player.offline.download.dash.DashDownloadHandler;
import com.bitmovin.player.offline.download.progressive.ProgressiveDownloadHandler;
import com.bitmovin.player.offline.download.smooth.SmoothOfflineDownloader;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloadAction;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadHandlersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One options snapshot per onChanged call. It is cleared before each new handler is prepared,
     * so that prepare waits for that handler's own first change and lastVideoState ignores older
     * handlers.
     */
    private final List<OfflineContentOptions> changes = new ArrayList<>();

    /**
     * The listener is set before prepare so the first change is not missed, and any handler error
     * becomes an AssertionError. The method returns once the first change has been recorded.
     */
    private <T extends OfflineDownloadHandler> T prepare(T handler) {
        handler.setListener(new OfflineDownloadHandler.Listener() {
            @Override
            public void onChanged(OfflineDownloadHandler changed) {
                changes.add(changed.buildOptions());
            }

            @Override
            public void onError(OfflineDownloadHandler failed, Exception error) {
                throw new AssertionError(error);
            }
        });
        handler.prepare();
        Waits.until(() -> !changes.isEmpty());
        return handler;
    }

    /**
     * Linear search by TrackKey that fails with the key in the message instead of returning null.
     */
    private static OfflineOptionEntry entry(List<? extends OfflineOptionEntry> entries, TrackKey key) {
        for (OfflineOptionEntry entry : entries) {
            if (entry.getTrackKey().equals(key)) {
                return entry;
            }
        }
        throw new AssertionError("no entry " + key);
    }

    /**
     * Starts the manager before handing it the action and blocks until no task is left, so the
     * asserts that follow see the finished download or removal.
     */
    private static void run(OfflineContent content, DownloadAction action) {
        ContentDownloadManager manager = OfflineDownloadManager.getInstance("test").getManager(content);
        manager.startDownloads();
        manager.handleAction(action);
        Waits.until(() -> manager.getTaskCount() == 0);
    }

    /**
     * First video entry of the newest snapshot; it throws if no change has been recorded yet.
     */
    private OfflineOptionEntryState lastVideoState() {
        return changes.get(changes.size() - 1).getVideoOptions().get(0).getState();
    }

    @Test
    public void progressiveDownloadsAreAnnouncedSuspendedWhenStoppedAndKeptForANewHandler() throws Exception {
        try (MediaServer server = new MediaServer()) {
            // The "slow" path makes the server hold the video request at its gate, which lets the
            // test catch the download mid-way.
            SourceItem item = new SourceItem(server.url("/slow/video.mp4"));
            item.setThumbnailTrack(server.url("/thumbnails.vtt"));
            OfflineContent content = new OfflineContent(item, "progressive", folder.getRoot());
            ProgressiveDownloadHandler handler = new ProgressiveDownloadHandler(content, "test",
                    RuntimeEnvironment.getApplication(), 1);
            // buildOptions before prepare throws IllegalStateException.
            try {
                handler.buildOptions();
                fail();
            } catch (IllegalStateException expected) {
                // not prepared
            }
            OfflineContentOptions options = prepare(handler).buildOptions();
            assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, options.getVideoOptions().get(0).getState());
            options.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DOWNLOAD);
            options.getThumbnailOption().setAction(OfflineOptionEntryAction.DOWNLOAD);
            // The first action is an OfflineDownloadAction and the second the progressive
            // download, whose data is the key built from the content id and the video URL.
            List<DownloadAction> actions = handler.getDownloadActions(options);
            assertTrue(actions.get(0) instanceof OfflineDownloadAction);
            assertTrue(actions.get(1) instanceof ProgressiveDownloadAction);
            assertArrayEquals(OfflineKeys.createKey("progressive", server.url("/slow/video.mp4")), actions.get(1).data);

            // The gate is closed before the downloads start, so the video request blocks on the
            // server.
            server.gate = new CountDownLatch(1);
            ContentDownloadManager manager = OfflineDownloadManager.getInstance("test").getManager(content);
            manager.startDownloads();
            actions.forEach(manager::handleAction);
            Waits.until(() -> lastVideoState() == OfflineOptionEntryState.DOWNLOADING);
            // Stopping while the request is held, then opening the gate, must end in SUSPENDED
            // rather than a completed download.
            OfflineDownloadManager.getInstance("test").stopDownloads(content);
            server.gate.countDown();
            Waits.until(() -> lastVideoState() == OfflineOptionEntryState.SUSPENDED);
            // Restarting resumes the suspended task, and an empty task list means the video is
            // DOWNLOADED.
            manager.startDownloads();
            Waits.until(() -> manager.getTaskCount() == 0);
            assertEquals(OfflineOptionEntryState.DOWNLOADED, lastVideoState());
            handler.release();

            changes.clear();
            // A new handler over the same content folder reads the saved state: both video and
            // thumbnail come back as DOWNLOADED.
            handler = prepare(new ProgressiveDownloadHandler(content, "test", RuntimeEnvironment.getApplication(), 2));
            options = handler.buildOptions();
            assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getVideoOptions().get(0).getState());
            assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getThumbnailOption().getState());
            // A ContentDownloadManager built directly from the content's cache, action,
            // track-state and options files reports 2 completed tasks, so the count lives in those
            // files.
            assertEquals(2, new ContentDownloadManager(new DownloaderConstructorHelper(
                    CacheProvider.getInstance().getCache(OfflineContentUtil.getCacheFolder(content)), null),
                    OfflineContentUtil.getActionFile(content), OfflineContentUtil.getTrackStateFile(content),
                    OfflineContentUtil.getOptionsFile(content)).getCompletedTaskCount());

            // DELETE turns into a remove action as the first element of the list; once it has run,
            // the video is NOT_DOWNLOADED again.
            options.getVideoOptions().get(0).setAction(OfflineOptionEntryAction.DELETE);
            run(content, handler.getDownloadActions(options).get(0));
            assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, lastVideoState());
            handler.release();
        }
    }

    @Test
    public void segmentedDownloadsAreKeptForANewHandlerAndPlayFromTheCacheWithTheServerStopped() throws Exception {
        OfflineContent dashContent;
        try (MediaServer server = new MediaServer()) {
            // vod.mpd comes from the test resources, with its base URL pointed at this server.
            dashContent = new OfflineContent(new SourceItem(server.url("/media/vod.mpd")), "dash", folder.getRoot());
            DashDownloadHandler dash = prepare(new DashDownloadHandler(dashContent, "test",
                    RuntimeEnvironment.getApplication(), 2));
            OfflineContentOptions options = dash.buildOptions();
            assertEquals(2, options.getVideoOptions().size());
            // One audio track and the second of the two video tracks are selected.
            entry(options.getAudioOptions(), new TrackKey(0, 1, 0)).setAction(OfflineOptionEntryAction.DOWNLOAD);
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DOWNLOAD);
            List<DownloadAction> actions = dash.getDownloadActions(options);
            // Both selected tracks travel in a single DASH action, with its keys in the order
            // asserted.
            assertEquals(Arrays.asList(new StreamKey(0, 0, 1), new StreamKey(0, 1, 0)), ((DashDownloadAction) actions.get(0)).getKeys());
            run(dashContent, actions.get(0));
            dash.release();
            changes.clear();
            dash = prepare(new DashDownloadHandler(dashContent, "test", RuntimeEnvironment.getApplication(), 3));
            options = dash.buildOptions();
            assertEquals(OfflineOptionEntryState.DOWNLOADED, entry(options.getAudioOptions(), new TrackKey(0, 1, 0)).getState());
            assertEquals(OfflineOptionEntryState.DOWNLOADED, entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).getState());
            // The video track that was never selected stays NOT_DOWNLOADED.
            assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, entry(options.getVideoOptions(), new TrackKey(0, 0, 0)).getState());
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DELETE);
            // This remove action is only checked, not run, so the cache stays complete for
            // playback at the end.
            actions = dash.getDownloadActions(options);
            assertTrue(actions.get(0).isRemoveAction);
            assertEquals(Collections.singletonList(new StreamKey(0, 0, 1)), ((DashDownloadAction) actions.get(0)).getKeys());
            dash.release();

            changes.clear();
            // Smooth follows the same download, reload and delete sequence against vod.ism.
            OfflineContent smoothContent = new OfflineContent(new SourceItem(server.url("/media/vod.ism")), "smooth", folder.getRoot());
            SmoothOfflineDownloader smooth = prepare(new SmoothOfflineDownloader(smoothContent, "test",
                    RuntimeEnvironment.getApplication(), 4));
            options = smooth.buildOptions();
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DOWNLOAD);
            run(smoothContent, smooth.getDownloadActions(options).get(0));
            smooth.release();
            changes.clear();
            smooth = prepare(new SmoothOfflineDownloader(smoothContent, "test", RuntimeEnvironment.getApplication(), 5));
            options = smooth.buildOptions();
            assertEquals(OfflineOptionEntryState.DOWNLOADED, entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).getState());
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DELETE);
            SegmentDownloadAction remove = (SegmentDownloadAction) smooth.getDownloadActions(options).get(0);
            assertTrue(remove instanceof SmoothDownloadAction && remove.isRemoveAction);
            assertEquals(Collections.singletonList(new StreamKey(0, 0, 1)), remove.getKeys());
            smooth.release();
        }

        // The server is closed at this point, so the ready event and the duration of 10 can only
        // come from the DASH cache folder.
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setSourceItem(new OfflineSourceItem(new DASHSource(dashContent.getSourceItem().getDashSource().getUrl()),
                null, OfflineContentUtil.getCacheFolder(dashContent), null, true));
        BitmovinPlayer player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        List<String> ready = new ArrayList<>();
        player.addEventListener((OnReadyListener) e -> ready.add("ready"));
        Waits.until(() -> !ready.isEmpty());
        assertEquals(10, player.getDuration(), 0);
        player.destroy();
    }
}
