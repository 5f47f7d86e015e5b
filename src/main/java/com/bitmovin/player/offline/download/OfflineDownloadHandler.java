package com.bitmovin.player.offline.download;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.exoplayer.download.ContentDownloadManager;
import com.bitmovin.player.exoplayer.upstream.HttpDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineKeys;
import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.OfflineOptionsFactory;
import com.bitmovin.player.offline.options.ThumbnailOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.storage.ThumbnailKey;
import com.bitmovin.player.offline.storage.TrackState;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Handles the offline copy of one source of a content. It listens to the content's download
 * manager for the tasks of its source (the actions whose data is the key of its content and
 * source), prepares a download helper over HTTP with the user agent, and once prepared builds the
 * options from the tracks and the persisted track states. The options, with the actions the user
 * set, become download actions.
 * <p>
 * A track state is enabled while the track is chosen for offline; its version is above 0 once a
 * download of it completed.
 */
public abstract class OfflineDownloadHandler implements DownloadManager.Listener, DownloadHelper.Callback {

    public interface Listener {
        void onChanged(OfflineDownloadHandler handler);

        void onError(OfflineDownloadHandler handler, Exception error);
    }

    protected final String contentId;
    protected final String sourceId;
    protected final SourceItem sourceItem;
    protected DownloadHelper downloadHelper;
    protected OfflineOptionEntryState pendingState = OfflineOptionEntryState.NOT_DOWNLOADED;
    private final Uri uri;
    private final ContentDownloadManager manager;
    private OfflineOptionEntryState thumbnailState = OfflineOptionEntryState.NOT_DOWNLOADED;
    private boolean prepared;
    private Listener listener;

    /**
     * @param taskId the id the app gave this handler
     */
    public OfflineDownloadHandler(OfflineContent offlineContent, String userAgent, Context context, int taskId) {
        sourceItem = offlineContent.getSourceItem();
        uri = toUri(sourceItem);
        contentId = offlineContent.getContentId();
        sourceId = uri.toString();
        manager = OfflineDownloadManager.getInstance(userAgent).getManager(offlineContent);
        manager.addListener(this);
        downloadHelper = createDownloadHelper(new HttpDataSourceFactory(userAgent, null));
        resetState();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the download helper; the listener hears when the options can be built.
     */
    public void prepare() {
        downloadHelper.prepare(this);
    }

    public void release() {
        manager.removeListener(this);
    }

    @Override
    public void onPrepared(DownloadHelper helper) {
        prepared = true;
        resetState();
        readTrackStates();
    }

    /**
     * Takes the persisted track states into the entries and tells the listener.
     */
    private void readTrackStates() {
        List<TrackState> trackStates = new ArrayList<>();
        try {
            for (TrackState trackState : manager.getTrackStates()) {
                if (trackState.getKey() instanceof ThumbnailKey) {
                    thumbnailState = resolveState(trackState.getVersion(), trackState.isEnabled());
                } else {
                    trackStates.add(trackState);
                }
            }
        } catch (IOException e) {
            notifyError(e);
        }
        updateEntries(trackStates.toArray(new TrackState[0]));
        notifyChanged();
    }

    @Override
    public void onPrepareError(DownloadHelper helper, IOException e) {
        notifyError(e);
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        if (Arrays.equals(taskState.action.data, OfflineKeys.createKey(contentId, sourceId))) {
            onTaskStateChanged(taskState);
        }
    }

    /**
     * A task of this source changed. Once one completed, the content's manager has written the
     * track states, which the entries then take.
     */
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        if (prepared && taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
            readTrackStates();
        }
    }

    protected abstract void resetState();

    protected abstract void updateEntries(TrackState[] trackStates);

    protected abstract Uri toUri(SourceItem sourceItem);

    protected abstract DownloadHelper createDownloadHelper(DataSource.Factory factory);

    public abstract OfflineContentOptions buildOptions();

    /**
     * The actions for the thumbnail track; subclasses add those for the media.
     */
    public List<DownloadAction> getDownloadActions(OfflineContentOptions options) {
        List<DownloadAction> actions = new ArrayList<>();
        ThumbnailOfflineOptionEntry thumbnail = options.getThumbnailOption();
        ThumbnailTrack track = sourceItem.getThumbnailTrack();
        if (thumbnail != null && track != null && thumbnail.getAction() != null
                && thumbnail.getAction() != OfflineOptionEntryAction.NONE) {
            actions.add(new OfflineDownloadAction(Uri.parse(track.getUrl()),
                    thumbnail.getAction() == OfflineOptionEntryAction.DELETE, OfflineKeys.createKey(contentId, sourceId)));
        }
        return actions;
    }

    protected Uri getUri() {
        return uri;
    }

    protected boolean isPrepared() {
        return prepared;
    }

    /**
     * Whether the track is being downloaded: chosen for offline, with no download of it completed
     * yet. Its task, not the stored state, tells how that download goes.
     */
    protected boolean isDownloading(TrackState trackState) {
        return trackState.isEnabled() && trackState.getVersion() == 0;
    }

    /**
     * The state a persisted track state stands for: a chosen track is downloaded once a download
     * completed and suspended until then.
     */
    protected OfflineOptionEntryState resolveState(int version, boolean enabled) {
        if (!enabled) {
            return OfflineOptionEntryState.NOT_DOWNLOADED;
        }
        return version > 0 ? OfflineOptionEntryState.DOWNLOADED : OfflineOptionEntryState.SUSPENDED;
    }

    /**
     * The state a task leads to: a started one downloads, a completed download is downloaded and a
     * completed removal gone, a failed one failed; a queued (or stopped) download is suspended; a
     * queued removal or a cancelled task changes nothing.
     */
    protected OfflineOptionEntryState resolveState(OfflineOptionEntryState state, int taskState, boolean isRemoveAction) {
        switch (taskState) {
            case DownloadManager.TaskState.STATE_QUEUED:
                return isRemoveAction ? state : OfflineOptionEntryState.SUSPENDED;
            case DownloadManager.TaskState.STATE_STARTED:
                return isRemoveAction ? state : OfflineOptionEntryState.DOWNLOADING;
            case DownloadManager.TaskState.STATE_COMPLETED:
                return isRemoveAction ? OfflineOptionEntryState.NOT_DOWNLOADED : OfflineOptionEntryState.DOWNLOADED;
            case DownloadManager.TaskState.STATE_FAILED:
                return OfflineOptionEntryState.FAILED;
            default:
                return state;
        }
    }

    /**
     * Takes the task of an offline action (the thumbnail track) into the thumbnail's state.
     *
     * @return whether the state changed
     */
    protected boolean handleRemoveAction(DownloadManager.TaskState taskState) {
        OfflineOptionEntryState state = resolveState(thumbnailState, taskState.state, taskState.action.isRemoveAction);
        boolean changed = state != thumbnailState;
        thumbnailState = state;
        return changed;
    }

    protected void notifyChanged() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    private void notifyError(Exception error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /**
     * The thumbnail entry, or null when the source has no thumbnail track.
     */
    protected ThumbnailOfflineOptionEntry createThumbnailEntry() {
        if (sourceItem.getThumbnailTrack() == null) {
            return null;
        }
        return OfflineOptionsFactory.createThumbnailEntry(sourceId, thumbnailState);
    }

    /**
     * Options of a source that is one file: a single video entry in the given state.
     */
    protected OfflineContentOptions createOptions(OfflineOptionEntryState state, ThumbnailOfflineOptionEntry thumbnailEntry) {
        VideoOfflineOptionEntry entry = OfflineOptionsFactory.createVideoEntry(sourceId, 0, sourceId, null,
                sourceItem.getTitle(), 0, 0, 0, new TrackKey(0, 0, 0), state);
        return OfflineOptionsFactory.createContentOptions(Collections.singletonList(entry), Collections.emptyList(),
                Collections.emptyList(), thumbnailEntry);
    }

    /**
     * The action set on the single entry of a source that is one file.
     */
    protected OfflineOptionEntryAction getOptionAction(OfflineContentOptions options) {
        return options.getVideoOptions().get(0).getAction();
    }
}
