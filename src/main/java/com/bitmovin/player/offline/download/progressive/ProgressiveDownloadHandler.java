/*
 * Handles a progressive source with one download state for the whole source instead of per-track
 * entries. resetState and updateEntries set that state from stored track states.
 * onTaskStateChanged moves it as progressive tasks report changes. buildOptions exposes the state
 * together with a thumbnail entry. getDownloadActions adds one remove or download action for the
 * source's key, depending on the action chosen in the options.
 */
package com.bitmovin.player.offline.download.progressive;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineKeys;
import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.offline.download.OfflineDownloadHandler;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.storage.TrackState;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.offline.ProgressiveDownloadHelper;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public class ProgressiveDownloadHandler extends OfflineDownloadHandler {

    /**
     * The single state of the whole progressive source, reported by buildOptions.
     */
    private OfflineOptionEntryState state;

    public ProgressiveDownloadHandler(OfflineContent offlineContent,
                                      String userAgent,
                                      Context context,
                                      int taskId) {
        super(offlineContent, userAgent, context, taskId);
    }

    @Override
    protected void resetState() {
        state = OfflineOptionEntryState.NOT_DOWNLOADED;
    }

    @Override
    protected void updateEntries(TrackState[] trackStates) {
        // Track states for which isDownloading is true are skipped; each remaining one overwrites
        // state, so the last wins. If all are skipped, state keeps its previous value.
        for (TrackState trackState: trackStates) {
            if (isDownloading(trackState)) continue;
            state = resolveState(trackState.getVersion(),
                    trackState.isEnabled());
        }
    }

    @Override
    protected Uri toUri(SourceItem sourceItem) {
        // Only the first progressive source is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return Uri.parse(sourceItem.getProgressiveSources().get(0).getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory factory) {
        return new ProgressiveDownloadHelper(getUri());
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        super.onTaskStateChanged(taskState);
        boolean shouldNotify = false;
        // For progressive tasks, the new state is derived from the current state, the task's state
        // and whether it is a remove action. pendingState is cleared at the same time.
        if (taskState.action instanceof ProgressiveDownloadAction) {
            OfflineOptionEntryState newState = resolveState(
                    state, taskState.state,
                    taskState.action.isRemoveAction);
            shouldNotify = (newState != state);
            pendingState = OfflineOptionEntryState.NOT_DOWNLOADED;
            state = newState;

        } else if (taskState.action instanceof OfflineDownloadAction) {
            // Other offline actions go through handleRemoveAction, whose result decides whether to
            // notify.
            shouldNotify = handleRemoveAction(taskState);
        }
        // A change reported by a completed task does not notify here, even when the state changed.
        if (shouldNotify &&
                taskState.state != DownloadManager.TaskState.STATE_COMPLETED) {
            notifyChanged();
        }
    }

    @Override
    public OfflineContentOptions buildOptions() {
        if (!isPrepared()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }
        // The comparison is by reference, so period 0 must return the EMPTY instance itself. Any
        // other track group array throws, even an empty one.
        if (downloadHelper.getTrackGroups(0) != TrackGroupArray.EMPTY) {
            throw new IllegalStateException("Multiple tracks for progressive source are not supported");
        }
        ThumbnailOfflineOptionEntry thumbnailEntry = createThumbnailEntry();
        return createOptions(state, thumbnailEntry);
    }

    @Override
    public List<DownloadAction> getDownloadActions(OfflineContentOptions options) {
        List<DownloadAction> actions = super.getDownloadActions(options);
        // Delete and download use the same key, built from the content and source ids.
        byte[] id = OfflineKeys.createKey(contentId, sourceId);
        OfflineOptionEntryAction action = getOptionAction(options);
        // Without a chosen action, only the superclass actions are returned.
        if (action == null) {
            return actions;
        }
        // The switch has no default case, so any action other than DELETE or DOWNLOAD adds
        // nothing.
        switch (action) {
        case DELETE:
            actions.add(downloadHelper.getRemoveAction(id));
            break;
        case DOWNLOAD:
            // Passes no track keys, because this source has no track groups, as buildOptions
            // checks.
            actions.add(downloadHelper.getDownloadAction(id, Collections.emptyList()));
            break;
        }
        return actions;
    }

}
