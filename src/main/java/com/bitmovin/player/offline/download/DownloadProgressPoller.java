/*
 * Reports an averaged download percentage for a set of tracked task ids to one listener, on a
 * handler bound to the main looper. start() sets the running flag and polls at once. Each poll
 * reports progress and, while running, posts this object again after intervalMs, so poll() and
 * run() form a loop that stop() ends by clearing the flag and removing pending callbacks. Progress
 * comes from the ContentDownloadManager's completed-task count and the task states that match the
 * tracked ids.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.exoplayer.download.ContentDownloadManager;
import com.bitmovin.player.util.ObjectUtils;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadProgressPoller implements Runnable {

    public interface ProgressListener {
        void onProgress(float percentage);
    }

    private ContentDownloadManager manager;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list iterates over a snapshot, so adding an id while computeProgress or
     * hasActiveTasks is iterating does not throw.
     */
    private List<Integer> taskIds = new CopyOnWriteArrayList<>();
    private ProgressListener listener;
    private long intervalMs;
    private boolean running;

    public DownloadProgressPoller(ContentDownloadManager manager,
                                  long intervalMs) {
        this.manager = manager;
        this.intervalMs = intervalMs;
    }

    public void start() {
        running = true;
        poll();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    /**
     * Duplicate ids are ignored, so each task counts only once in the average.
     */
    public void addTaskId(int taskId) {
        if (taskIds.contains(taskId)) {
            return;
        }
        this.taskIds.add(taskId);
    }

    /**
     * Tasks whose id is not tracked are skipped, and the result is false when no ids are tracked
     * or no tracked task is in STATE_STARTED.
     */
    public boolean hasActiveTasks() {
        for (DownloadManager.TaskState taskState : manager.getAllTaskStates()) {
            if (!taskIds.contains(taskState.taskId)) {
                continue;
            }
            if (taskState.state == DownloadManager.TaskState.STATE_STARTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listener is kept, so a later start() reports to it again once new ids are added.
     */
    public void reset() {
        stop();
        taskIds.clear();
    }

    public void poll() {
        notifyProgress((float) computeProgress());
        if (running) {
            // Removing before posting keeps at most one pending run, so calling poll() directly
            // while a run is queued does not double the polling rate.
            handler.removeCallbacks(this);
            handler.postDelayed(this, intervalMs);
        }
    }

    // completed tasks count as 100 percent each
    public double computeProgress() {
        // Each completed task counts as 100 and is not filtered by tracked id. Example: 2
        // completed tasks plus tracked tasks at 50 and -1 give (200 + 50 + 0) / 4 = 62.5.
        int tracked = manager.getCompletedTaskCount();
        double percentage = tracked * 100;
        for (DownloadManager.TaskState taskState: manager.getAllTaskStates()) {
            if (!this.taskIds.contains(taskState.taskId)) {
                continue;
            }
            ++tracked;
            // A negative percentage counts as 0 but still adds to the divisor, which lowers the
            // average.
            percentage += taskState.downloadPercentage < 0 ? 0 : taskState.downloadPercentage;
        }
        // With no completed and no tracked tasks, the result is 0 and no division takes place.
        return tracked == 0 ? 0 : percentage / tracked;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        poll();
    }

    /**
     * The listener is read when the posted runnable runs, not when progress is computed, so
     * clearing it in between drops that report.
     */
    private void notifyProgress(final float progress) {
        ObjectUtils.runOnHandler(handler, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

}
