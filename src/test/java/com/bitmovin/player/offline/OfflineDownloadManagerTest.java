/*
 * Checks the shared OfflineDownloadManager named "test". It must hand out one
 * ContentDownloadManager per content folder, whether the path is relative or absolute. Stopping
 * and starting a single content, or all of them, must decide which queued downloads run. Aggregate
 * counts and listeners must span every manager. A second test checks that DownloadProgressPoller
 * reports only the tasks it tracks, on the main looper, until it is stopped. The instance is
 * shared with other tests, so task counts are compared with a value taken at the start.
 */
package com.bitmovin.player.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bitmovin.player.Waits;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.exoplayer.download.ContentDownloadManager;
import com.bitmovin.player.offline.download.DownloadProgressPoller;
import com.bitmovin.player.offline.download.OfflineDownloadManager;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Same instance name as the other offline tests, so its tasks and managers carry over between
     * tests.
     */
    private final OfflineDownloadManager offline = OfflineDownloadManager.getInstance("test");

    private OfflineContent content(String id, File root) {
        return new OfflineContent(new SourceItem("http://localhost:9/video.mp4"), id, root);
    }

    /**
     * A progressive download that is not a removal, with one data byte.
     */
    private static ProgressiveDownloadAction download(MediaServer server, String path) {
        return new ProgressiveDownloadAction(Uri.parse(server.url(path)), false, new byte[]{1}, null);
    }

    @Test
    public void keepsAManagerPerContentFolderAndStartsAndStopsIt() throws Exception {
        List<DownloadManager.TaskState> heard = new ArrayList<>();
        DownloadManager.Listener listener = new DownloadManager.Listener() {
            @Override
            public void onTaskStateChanged(DownloadManager manager, DownloadManager.TaskState state) {
                heard.add(state);
            }
        };
        offline.addListener(listener);
        // A nanoTime id gives the lasting target/offline folder a fresh content on every run.
        String id = "a" + System.nanoTime();
        File relative = new File("target/offline");
        ContentDownloadManager first = offline.getManager(content(id, relative.getAbsoluteFile()));
        // A relative and an absolute path to the same folder map to the same manager.
        assertSame(first, offline.getManager(content(id, relative)));
        int tasksBefore = offline.getTaskCount();

        try (MediaServer server = new MediaServer()) {
            ContentDownloadManager second = offline.getManager(content("b", folder.getRoot()));
            // Stopped before the action arrives, so the download for b stays queued.
            offline.stopDownloads(content("b", folder.getRoot()));
            second.handleAction(download(server, "/b.mp4"));
            first.handleAction(download(server, "/a.mp4"));
            // Idling the main looper lets both actions register before the counts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, offline.getDownloadCount());
            assertEquals(DownloadManager.TaskState.STATE_QUEUED, second.getAllTaskStates()[0].state);

            // Starting only content a leaves b queued until startAllDownloads.
            offline.startDownloads(content(id, relative));
            Waits.until(() -> first.getTaskCount() == 0);
            assertEquals(DownloadManager.TaskState.STATE_QUEUED, second.getAllTaskStates()[0].state);
            offline.startAllDownloads();
            Waits.until(offline::isIdle);
            Waits.until(() -> offline.getDownloadCount() == 0);
        }
        // Once both finish, the aggregate task count is 2 higher, while no task states remain.
        assertEquals(tasksBefore + 2, offline.getTaskCount());
        assertEquals(0, offline.getAllTaskStates().length);
        // The listener was added to the shared manager, yet it hears b complete in the second
        // ContentDownloadManager.
        assertTrue(heard.stream().anyMatch(state -> state.state == DownloadManager.TaskState.STATE_COMPLETED
                && state.action.uri.getPath().equals("/b.mp4")));
        offline.removeListener(listener);
    }

    @Test
    public void pollerReportsTrackedProgressOnTheMainLooperUntilStopped() throws Exception {
        ContentDownloadManager manager = offline.getManager(content("c", folder.getRoot()));
        // Reports every 500 ms.
        DownloadProgressPoller poller = new DownloadProgressPoller(manager, 500);
        List<Float> progress = new ArrayList<>();
        poller.setListener(progress::add);
        // A poll with no tracked tasks reports 0.
        poller.poll();
        assertEquals(0f, progress.get(0), 0);

        try (MediaServer server = new MediaServer()) {
            manager.startDownloads();
            manager.handleAction(download(server, "/done.mp4"));
            Waits.until(() -> manager.getCompletedTaskCount() == 1);
            server.gate = new CountDownLatch(1);
            // handleAction returns the task id that the poller is given below.
            int slow = manager.handleAction(download(server, "/slow.mp4"));
            manager.handleAction(download(server, "/untracked.mp4"));
            shadowOf(Looper.getMainLooper()).idle();
            // Only ids passed to addTaskId count as active; the untracked download is ignored.
            assertFalse(poller.hasActiveTasks());
            poller.addTaskId(slow);
            assertTrue(poller.hasActiveTasks());

            // start reports at once, not after the first interval: the second value is 50 while
            // the slow download is held.
            poller.start();
            assertEquals(50f, progress.get(1), 0);
            // One 500 ms interval adds exactly one more report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(3, progress.size());
            poller.stop();
            // After stop, 1000 ms more brings no reports.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(3, progress.size());
            // Opening the gate lets the slow download finish so the manager can drain before the
            // server closes.
            server.gate.countDown();
            Waits.until(() -> manager.getTaskCount() == 0);
        }
    }
}
