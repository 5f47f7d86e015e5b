package com.bitmovin.player.exoplayer.download;

import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.offline.storage.CounterFile;
import com.bitmovin.player.offline.storage.DashStreamKey;
import com.bitmovin.player.offline.storage.KeySerializable;
import com.bitmovin.player.offline.storage.SmoothStreamKey;
import com.bitmovin.player.offline.storage.ThumbnailKey;
import com.bitmovin.player.offline.storage.TrackState;
import com.bitmovin.player.offline.storage.TrackStateStore;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The download manager of one content folder. It also keeps the content's track states (written
 * when a task completes: a downloaded track is enabled with its version counted up, a removed one
 * disabled), counts the tasks that completed in a counter file of the folder (the manager itself
 * forgets them), and tells its status listener when downloads start or stop and when a task
 * changes.
 */
public class ContentDownloadManager extends DownloadManager implements DownloadManager.Listener {

    public interface StatusListener {
        void onStart();

        void onStop();

        void onStatusChanged(ContentDownloadManager manager);
    }

    private static final Logger logger = LoggerFactory.getLogger(ContentDownloadManager.class);

    private final TrackStateStore trackStateStore;
    private final CounterFile completedTaskCount;
    private StatusListener statusListener;

    /**
     * @param optionsFile the file of the content's chosen options, which the app keeps
     */
    public ContentDownloadManager(DownloaderConstructorHelper constructorHelper, File actionFile, File trackStateFile,
                                  File optionsFile, DownloadAction.Deserializer... deserializers) {
        super(constructorHelper, actionFile, deserializers);
        this.trackStateStore = new TrackStateStore(trackStateFile);
        // The counter file sits beside the action file, in the content folder.
        this.completedTaskCount = new CounterFile(new File(actionFile.getParentFile(), "completed_tasks"));
        // Listens to itself, so completed tasks are counted and their track states written.
        addListener(this);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public TrackState[] getTrackStates() throws IOException {
        // The deserializers must cover every key type writeTrackStates stores: DASH, Smooth and
        // thumbnail keys.
        return trackStateStore.readStates(DashStreamKey.deserializer, SmoothStreamKey.deserializer, ThumbnailKey.deserializer);
    }

    /**
     * The keys of an action: a DASH or Smooth action's streams, the thumbnail track of an offline
     * action, or the one file of a progressive action (the key of its single entry).
     */
    private void writeTrackStates(DownloadAction action) throws IOException {
        List<KeySerializable> keys = new ArrayList<>();
        if (action instanceof DashDownloadAction) {
            for (StreamKey key : ((DashDownloadAction) action).getKeys()) {
                keys.add(new DashStreamKey(key.periodIndex, key.groupIndex, key.trackIndex));
            }
        } else if (action instanceof SsDownloadAction) {
            keys.addAll(SmoothDownloadHelper.toTrackIdentifiers(((SsDownloadAction) action).getKeys()));
        } else if (action instanceof OfflineDownloadAction) {
            keys.add(new ThumbnailKey());
        } else if (action instanceof ProgressiveDownloadAction) {
            // A progressive download is one file, stored under the key 0, 0, 0.
            keys.add(new DashStreamKey(0, 0, 0));
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size and new states are
        // appended.
        List<TrackState> states = new ArrayList<>(Arrays.asList(getTrackStates()));
        for (KeySerializable key : keys) {
            TrackState state = null;
            for (TrackState stored : states) {
                // Matched by class and compareTo, not equals; with several matches the last one
                // wins.
                if (stored.getKey().getClass() == key.getClass() && stored.getKey().compareTo(key) == 0) {
                    state = stored;
                }
            }
            if (state == null) {
                state = new TrackState(key, 0, false);
                states.add(state);
            }
            // A removal disables the track and sets its version to 0; a download enables it and
            // counts up, so a new key's first download gives version 1.
            state.setEnabled(!action.isRemoveAction);
            state.setVersion(action.isRemoveAction ? 0 : state.getVersion() + 1);
        }
        // The whole list is rewritten, including states this action did not touch.
        trackStateStore.writeStates(states.toArray(new TrackState[0]));
    }

    @Override
    public void startDownloads() {
        // The listener is told only after the manager has started.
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
        return completedTaskCount.readCount();
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState) {
        // Only completion is recorded; other task states leave the count and the track states as
        // they are.
        if (taskState.state == TaskState.STATE_COMPLETED) {
            try {
                // Counted before the track states are written, so a failure writing the states
                // still leaves the count raised.
                completedTaskCount.writeCount(completedTaskCount.readCount() + 1);
                writeTrackStates(taskState.action);
            } catch (IOException e) {
                // Logged, not thrown, so the status listener below is still told.
                logger.warn("Could not keep the state of a completed download", e);
            }
        }
        // Told of every task change, not only completions.
        if (statusListener != null) {
            statusListener.onStatusChanged(this);
        }
    }
}
