package com.bitmovin.player.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bitmovin.player.Waits;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.exoplayer.download.ContentDownloadManager;
import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.offline.download.OfflineDownloadHandler;
import com.bitmovin.player.offline.download.OfflineDownloadManager;
import com.bitmovin.player.offline.download.dash.DashDownloadHandler;
import com.bitmovin.player.offline.download.progressive.ProgressiveDownloadHandler;
import com.bitmovin.player.offline.download.smooth.SmoothOfflineDownloader;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.OfflineOptionsFactory;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.storage.DashStreamKey;
import com.bitmovin.player.offline.storage.SmoothStreamKey;
import com.bitmovin.player.offline.storage.ThumbnailKey;
import com.bitmovin.player.offline.storage.TrackState;
import com.bitmovin.player.offline.storage.TrackStateStore;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloadAction;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    private final List<OfflineContentOptions> changes = new ArrayList<>();

    private OfflineContent content(SourceItem item, String id, TrackState... states) throws Exception {
        OfflineContent content = new OfflineContent(item, id, folder.getRoot());
        new TrackStateStore(OfflineContentUtil.getTrackStateFile(content)).writeStates(states);
        return content;
    }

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

    private static OfflineOptionEntry entry(List<? extends OfflineOptionEntry> entries, TrackKey key) {
        for (OfflineOptionEntry entry : entries) {
            if (entry.getTrackKey().equals(key)) {
                return entry;
            }
        }
        throw new AssertionError("no entry " + key);
    }

    private static void run(OfflineContent content, DownloadAction action) {
        ContentDownloadManager manager = OfflineDownloadManager.getInstance("test").getManager(content);
        manager.startDownloads();
        manager.handleAction(action);
        Waits.until(() -> manager.getTaskCount() == 0);
    }

    @Test
    public void progressiveHandlerBuildsOptionsFromItsTrackStatesAndTurnsChoicesIntoKeyedActions() throws Exception {
        try (MediaServer server = new MediaServer()) {
            SourceItem item = new SourceItem(server.url("/video.mp4"));
            item.setThumbnailTrack(server.url("/thumbnails.vtt"));
            OfflineContent content = content(item, "progressive",
                    new TrackState(new DashStreamKey(0, 0, 0), 0, true), new TrackState(new ThumbnailKey(), 1, true));
            ProgressiveDownloadHandler handler = new ProgressiveDownloadHandler(content, "test",
                    RuntimeEnvironment.getApplication(), 1);
            try {
                handler.buildOptions();
                fail();
            } catch (IllegalStateException expected) {
                // not prepared
            }
            prepare(handler);
            OfflineContentOptions options = handler.buildOptions();
            VideoOfflineOptionEntry entry = options.getVideoOptions().get(0);
            assertEquals(OfflineOptionEntryState.SUSPENDED, entry.getState());
            assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getThumbnailOption().getState());

            entry.setAction(OfflineOptionEntryAction.DOWNLOAD);
            List<DownloadAction> actions = handler.getDownloadActions(options);
            assertEquals(1, actions.size());
            assertTrue(actions.get(0) instanceof ProgressiveDownloadAction);
            assertFalse(actions.get(0).isRemoveAction);
            assertArrayEquals(OfflineKeys.createKey("progressive", server.url("/video.mp4")), actions.get(0).data);
            run(content, actions.get(0));
            assertEquals(OfflineOptionEntryState.DOWNLOADING, changes.get(changes.size() - 1).getVideoOptions().get(0).getState());
            assertEquals(OfflineOptionEntryState.DOWNLOADED, handler.buildOptions().getVideoOptions().get(0).getState());

            entry.setAction(OfflineOptionEntryAction.DELETE);
            options.getThumbnailOption().setAction(OfflineOptionEntryAction.DELETE);
            actions = handler.getDownloadActions(options);
            assertTrue(actions.get(0) instanceof OfflineDownloadAction && actions.get(0).isRemoveAction);
            assertTrue(actions.get(1) instanceof ProgressiveDownloadAction && actions.get(1).isRemoveAction);
            handler.release();
        }
    }

    @Test
    public void segmentedHandlersMapKeysAndRunningActionsOntoTheirEntries() throws Exception {
        try (MediaServer server = new MediaServer()) {
            OfflineContent dashContent = content(new SourceItem(server.url("/media/vod.mpd")), "dash",
                    new TrackState(new DashStreamKey(0, 0, 1), 1, true));
            DashDownloadHandler dash = prepare(new DashDownloadHandler(dashContent, "test",
                    RuntimeEnvironment.getApplication(), 2));
            OfflineContentOptions options = dash.buildOptions();
            assertEquals(2, options.getVideoOptions().size());
            assertEquals(OfflineOptionEntryState.DOWNLOADED, entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).getState());
            assertEquals(OfflineOptionEntryState.NOT_DOWNLOADED, entry(options.getVideoOptions(), new TrackKey(0, 0, 0)).getState());
            entry(options.getAudioOptions(), new TrackKey(0, 1, 0)).setAction(OfflineOptionEntryAction.DOWNLOAD);
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DELETE);
            List<DownloadAction> actions = dash.getDownloadActions(options);
            assertEquals(Collections.singletonList(new StreamKey(0, 1, 0)), ((DashDownloadAction) actions.get(0)).getKeys());
            assertTrue(actions.get(1).isRemoveAction);
            assertEquals(Collections.singletonList(new StreamKey(0, 0, 1)), ((DashDownloadAction) actions.get(1)).getKeys());
            run(dashContent, actions.get(0));
            assertEquals(OfflineOptionEntryState.FAILED, entry(dash.buildOptions().getAudioOptions(), new TrackKey(0, 1, 0)).getState());
            dash.release();

            changes.clear();
            OfflineContent smoothContent = content(new SourceItem(server.url("/media/vod.ism")), "smooth",
                    new TrackState(new SmoothStreamKey(1, 0), 1, true));
            SmoothOfflineDownloader smooth = prepare(new SmoothOfflineDownloader(smoothContent, "test",
                    RuntimeEnvironment.getApplication(), 3));
            options = smooth.buildOptions();
            assertEquals(OfflineOptionEntryState.DOWNLOADED, entry(options.getAudioOptions(), new TrackKey(0, 1, 0)).getState());
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DOWNLOAD);
            actions = smooth.getDownloadActions(options);
            run(smoothContent, actions.get(0));
            assertEquals(OfflineOptionEntryState.DOWNLOADED, entry(smooth.buildOptions().getVideoOptions(), new TrackKey(0, 0, 1)).getState());
            entry(options.getVideoOptions(), new TrackKey(0, 0, 1)).setAction(OfflineOptionEntryAction.DELETE);
            SegmentDownloadAction remove = (SegmentDownloadAction) smooth.getDownloadActions(options).get(0);
            assertTrue(remove instanceof SmoothDownloadAction && remove.isRemoveAction);
            assertEquals(Collections.singletonList(new StreamKey(0, 0, 1)), remove.getKeys());
            smooth.release();
        }
    }

    @Test
    public void optionsFactoryBuildsEntriesAndTheThumbnailEntryHasTheZeroKey() {
        TrackKey key = new TrackKey(0, 1, 2);
        OfflineContentOptions options = OfflineOptionsFactory.createContentOptions(
                Collections.singletonList(OfflineOptionsFactory.createVideoEntry("s", 1, "v", "en", "HD", 1280, 720, 25, key,
                        OfflineOptionEntryState.DOWNLOADING)),
                Collections.singletonList(OfflineOptionsFactory.createAudioEntry("s", 0, "a", "de", "Stereo", 128000, 2, key,
                        OfflineOptionEntryState.NOT_DOWNLOADED)),
                Collections.singletonList(OfflineOptionsFactory.createTextEntry("s", 0, "t", "fr", "Sub", key,
                        OfflineOptionEntryState.NOT_DOWNLOADED)),
                OfflineOptionsFactory.createThumbnailEntry("s", OfflineOptionEntryState.DOWNLOADED));
        assertEquals(720, options.getVideoOptions().get(0).getHeight());
        assertEquals(2, options.getAudioOptions().get(0).getChannelCount());
        assertEquals(key, OfflineOptionsFactory.getTrackKey(options.getTextOptions().get(0)));
        assertEquals(new TrackKey(0, 0, 0), OfflineOptionsFactory.getTrackKey(options.getThumbnailOption()));
        assertEquals(OfflineOptionEntryState.DOWNLOADED, options.getThumbnailOption().getState());
    }
}
