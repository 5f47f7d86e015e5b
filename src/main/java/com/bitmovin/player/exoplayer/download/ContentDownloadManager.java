package com.bitmovin.player.exoplayer.download;

import com.bitmovin.player.offline.storage.DashStreamKey;
import com.bitmovin.player.offline.storage.SmoothStreamKey;
import com.bitmovin.player.offline.storage.ThumbnailKey;
import com.bitmovin.player.offline.storage.TrackState;
import com.bitmovin.player.offline.storage.TrackStateStore;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;

import java.io.File;
import java.io.IOException;

/**
 * The download manager of one content folder. It also keeps the content's track states, counts
 * the tasks that completed (the manager itself forgets them), and tells its status listener when
 * downloads start or stop and when a task changes.
 */
public class ContentDownloadManager extends DownloadManager implements DownloadManager.Listener {

    public interface StatusListener {
        void onStart();

        void onStop();

        void onStatusChanged(ContentDownloadManager manager);
    }

    private final TrackStateStore trackStateStore;
    private StatusListener statusListener;
    private int completedTaskCount;

    /**
     * @param optionsFile the file of the content's chosen options, which the app keeps
     */
    public ContentDownloadManager(DownloaderConstructorHelper constructorHelper, File actionFile, File trackStateFile,
                                  File optionsFile, DownloadAction.Deserializer... deserializers) {
        super(constructorHelper, actionFile, deserializers);
        this.trackStateStore = new TrackStateStore(trackStateFile);
        addListener(this);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public TrackState[] getTrackStates() throws IOException {
        return trackStateStore.readStates(DashStreamKey.deserializer, SmoothStreamKey.deserializer, ThumbnailKey.deserializer);
    }

    @Override
    public void startDownloads() {
        super.startDownloads();
        if (statusListener != null) {
            statusListener.onStart();
        }
    }

    @Override
    public void stopDownloads() {
        super.stopDownloads();
        if (statusListener != null) {
            statusListener.onStop();
        }
    }

    /**
     * Starts the downloads queued from now on at once.
     */
    public void start() {
        startDownloads();
    }

    /**
     * Whether no task is left.
     */
    public boolean isFinished() {
        return getTaskCount() == 0;
    }

    public int getCompletedTaskCount() {
        return completedTaskCount;
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState) {
        if (taskState.state == TaskState.STATE_COMPLETED) {
            completedTaskCount++;
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(this);
        }
    }
}
