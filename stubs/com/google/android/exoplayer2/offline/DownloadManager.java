/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.DownloadManager (2.9-era API),
 * which no registry serves. It keeps the tasks of the actions handed to it, in order, and their
 * actions in the action file until they end. One download runs at a time, each on its own thread,
 * once downloads are started; a removal runs at once and cancels earlier tasks of the same media,
 * and a download waits for an earlier removal of its media. Listeners hear on the looper of the
 * thread that made the manager.
 */
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike ExoPlayer's DownloadManager, which takes a maximum number of simultaneous downloads and a
 * minimum retry count and has isInitialized and release, this stub runs one download at a time and
 * never retries a failed task.
 */
public class DownloadManager {

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }

        default void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState) {
        }

        default void onIdle(DownloadManager downloadManager) {
        }
    }

    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_CANCELED = 3;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final DownloadAction action;
        public final int state;
        /** Negative while not known. */
        public final float downloadPercentage;
        public final long downloadedBytes;
        public final Throwable error;

        private TaskState(int taskId, DownloadAction action, int state, float downloadPercentage,
                          long downloadedBytes, Throwable error) {
            this.taskId = taskId;
            this.action = action;
            this.state = state;
            this.downloadPercentage = downloadPercentage;
            this.downloadedBytes = downloadedBytes;
            this.error = error;
        }
    }

    private final class Task {
        final int id;
        final DownloadAction action;
        int state = TaskState.STATE_QUEUED;
        boolean canceled;
        volatile Downloader downloader;
        volatile boolean stopRequested;
        Throwable error;

        Task(int id, DownloadAction action) {
            this.id = id;
            this.action = action;
        }

        TaskState getState() {
            Downloader downloader = this.downloader;
            return new TaskState(id, action, state,
                    downloader != null ? downloader.getDownloadPercentage() : C.PERCENTAGE_UNSET,
                    downloader != null ? downloader.getDownloadedBytes() : 0, error);
        }

        void start() {
            state = TaskState.STATE_STARTED;
            error = null;
            stopRequested = false;
            downloader = null;
            new Thread(() -> {
                Throwable failure = null;
                try {
                    Downloader running = action.createDownloader(constructorHelper);
                    downloader = running;
                    if (stopRequested) {
                        running.cancel();
                    }
                    if (action.isRemoveAction) {
                        running.remove();
                    } else {
                        running.download();
                    }
                } catch (Throwable e) {
                    failure = e;
                }
                Throwable result = failure;
                handler.post(() -> onTaskFinished(this, result));
            }, "DownloadManager task " + id).start();
        }

        void stop(boolean cancel) {
            canceled |= cancel;
            if (state == TaskState.STATE_STARTED) {
                stopRequested = true;
                Downloader running = downloader;
                if (running != null) {
                    running.cancel();
                }
            } else if (cancel) {
                state = TaskState.STATE_CANCELED;
                notifyTaskState(this);
                tasks.remove(this);
            }
        }
    }

    private final DownloaderConstructorHelper constructorHelper;
    private final AtomicFile actionFile;
    private final Handler handler;
    private final List<Task> tasks = new ArrayList<>();
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private int nextTaskId;
    private boolean downloadsStopped = true;

    /**
     * ExoPlayer's manager reads the action file on its own I/O thread and reports initialization
     * once that read ends, but here the file is read in the constructor on the calling thread, and
     * a read error drops every task loaded so far.
     */
    public DownloadManager(DownloaderConstructorHelper constructorHelper, File actionFile,
                           DownloadAction.Deserializer... deserializers) {
        this.constructorHelper = constructorHelper;
        this.actionFile = new AtomicFile(actionFile);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        if (actionFile.exists()) {
            InputStream input = null;
            try {
                input = this.actionFile.openRead();
                DataInputStream dataInput = new DataInputStream(input);
                dataInput.readInt();
                int count = dataInput.readInt();
                for (int i = 0; i < count; i++) {
                    tasks.add(new Task(nextTaskId++, DownloadAction.deserializeFromStream(deserializers, dataInput)));
                }
            } catch (IOException e) {
                tasks.clear();
            } finally {
                Util.closeQuietly(input);
            }
        }
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onInitialized(this);
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void startDownloads() {
        downloadsStopped = false;
        maybeStartTasks();
    }

    /**
     * The running download is cancelled and queued again.
     */
    public void stopDownloads() {
        downloadsStopped = true;
        for (Task task : tasks) {
            if (!task.action.isRemoveAction) {
                task.stop(false);
            }
        }
    }

    /**
     * @return the id of the task that carries the action out
     */
    public int handleAction(DownloadAction action) {
        Task task = new Task(nextTaskId++, action);
        if (action.isRemoveAction) {
            for (Task other : new ArrayList<>(tasks)) {
                if (!other.action.isRemoveAction && other.action.isSameMedia(action)) {
                    other.stop(true);
                }
            }
        }
        tasks.add(task);
        saveActions();
        notifyTaskState(task);
        maybeStartTasks();
        return task.id;
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public int getDownloadCount() {
        int count = 0;
        for (Task task : tasks) {
            if (!task.action.isRemoveAction) {
                count++;
            }
        }
        return count;
    }

    public TaskState[] getAllTaskStates() {
        TaskState[] states = new TaskState[tasks.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = tasks.get(i).getState();
        }
        return states;
    }

    public boolean isIdle() {
        for (Task task : tasks) {
            if (task.state == TaskState.STATE_STARTED) {
                return false;
            }
        }
        return true;
    }

    private void maybeStartTasks() {
        boolean downloadRunning = false;
        for (Task task : tasks) {
            downloadRunning |= task.state == TaskState.STATE_STARTED && !task.action.isRemoveAction;
        }
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task.state != TaskState.STATE_QUEUED || task.canceled) {
                continue;
            }
            boolean blocked = !task.action.isRemoveAction && (downloadsStopped || downloadRunning);
            for (int j = 0; j < i && !blocked; j++) {
                Task earlier = tasks.get(j);
                blocked = earlier.action.isSameMedia(task.action)
                        && (task.action.isRemoveAction ? earlier.state == TaskState.STATE_STARTED : earlier.action.isRemoveAction);
            }
            if (!blocked) {
                task.start();
                notifyTaskState(task);
                downloadRunning |= !task.action.isRemoveAction;
            }
        }
    }

    private void onTaskFinished(Task task, Throwable error) {
        if (task.canceled) {
            task.state = TaskState.STATE_CANCELED;
        } else if (error instanceof InterruptedException && downloadsStopped) {
            task.state = TaskState.STATE_QUEUED;
        } else {
            task.error = error;
            task.state = error == null ? TaskState.STATE_COMPLETED : TaskState.STATE_FAILED;
        }
        if (task.state != TaskState.STATE_QUEUED) {
            tasks.remove(task);
            saveActions();
        }
        notifyTaskState(task);
        maybeStartTasks();
        if (isIdle()) {
            for (Listener listener : listeners) {
                listener.onIdle(this);
            }
        }
    }

    private void notifyTaskState(Task task) {
        TaskState state = task.getState();
        for (Listener listener : listeners) {
            listener.onTaskStateChanged(this, state);
        }
    }

    private void saveActions() {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(actionFile.startWrite());
            output.writeInt(0);
            output.writeInt(tasks.size());
            for (Task task : tasks) {
                DownloadAction.serializeToStream(task.action, output);
            }
            actionFile.endWrite(output);
            output = null;
        } catch (IOException e) {
            Util.closeQuietly(output);
        }
    }
}
