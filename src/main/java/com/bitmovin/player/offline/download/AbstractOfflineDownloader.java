package com.bitmovin.player.offline.download;

import android.content.Context;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineKeys;
import com.bitmovin.player.offline.action.OfflineDownloadAction;
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.OfflineOptionsFactory;
import com.bitmovin.player.offline.options.TextOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.storage.KeySerializable;
import com.bitmovin.player.offline.storage.TrackState;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler of a segmented source (DASH, Smooth Streaming): an entry per track of the helper's
 * track groups, video, audio or text by its format. Persisted keys and the keys of running actions
 * give the entries their states; chosen downloads become one download action for their tracks,
 * chosen deletions one remove action limited to theirs.
 */
public abstract class AbstractOfflineDownloader extends OfflineDownloadHandler {

    private Map<TrackKey, OfflineOptionEntryState> states;

    public AbstractOfflineDownloader(OfflineContent offlineContent, String userAgent, Context context, int taskId) {
        super(offlineContent, userAgent, context, taskId);
    }

    protected abstract List<TrackKey> getTrackKeys(SegmentDownloadAction action);

    protected abstract TrackKey toTrackKey(KeySerializable serializable);

    protected abstract DownloadAction createDownloadAction(byte[] id, List<TrackKey> trackKeys);

    @Override
    protected void resetState() {
        states = new HashMap<>();
    }

    @Override
    protected void updateEntries(TrackState[] trackStates) {
        for (TrackState trackState : trackStates) {
            TrackKey key = toTrackKey(trackState.getKey());
            if (key != null) {
                states.put(key, resolveState(trackState.getVersion(), trackState.isEnabled()));
            }
        }
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        super.onTaskStateChanged(taskState);
        boolean changed = false;
        if (taskState.action instanceof SegmentDownloadAction) {
            for (TrackKey key : getTrackKeys((SegmentDownloadAction) taskState.action)) {
                OfflineOptionEntryState state = getState(key);
                OfflineOptionEntryState newState = resolveState(state, taskState.state, taskState.action.isRemoveAction);
                changed |= newState != state;
                states.put(key, newState);
            }
        } else if (taskState.action instanceof OfflineDownloadAction) {
            changed = handleRemoveAction(taskState);
        }
        if (changed) {
            notifyChanged();
        }
    }

    @Override
    public OfflineContentOptions buildOptions() {
        if (!isPrepared()) {
            throw new IllegalStateException("DownloadHandler not prepared");
        }
        List<VideoOfflineOptionEntry> video = new ArrayList<>();
        List<AudioOfflineOptionEntry> audio = new ArrayList<>();
        List<TextOfflineOptionEntry> text = new ArrayList<>();
        for (int period = 0; period < downloadHelper.getPeriodCount(); period++) {
            TrackGroupArray groups = downloadHelper.getTrackGroups(period);
            for (int group = 0; group < groups.length; group++) {
                TrackGroup trackGroup = groups.get(group);
                for (int track = 0; track < trackGroup.length; track++) {
                    Format format = trackGroup.getFormat(track);
                    TrackKey key = new TrackKey(period, group, track);
                    String mimeType = String.valueOf(format.sampleMimeType);
                    if (mimeType.startsWith("video") || format.width > 0) {
                        video.add(OfflineOptionsFactory.createVideoEntry(sourceId, format.selectionFlags, format.id,
                                format.language, format.id, format.width, format.height, format.frameRate, key, getState(key)));
                    } else if (mimeType.startsWith("audio") || format.channelCount > 0) {
                        audio.add(OfflineOptionsFactory.createAudioEntry(sourceId, format.selectionFlags, format.id,
                                format.language, format.id, format.bitrate, format.channelCount, key, getState(key)));
                    } else {
                        text.add(OfflineOptionsFactory.createTextEntry(sourceId, format.selectionFlags, format.id,
                                format.language, format.id, key, getState(key)));
                    }
                }
            }
        }
        return OfflineOptionsFactory.createContentOptions(video, audio, text, createThumbnailEntry());
    }

    @Override
    public List<DownloadAction> getDownloadActions(OfflineContentOptions options) {
        List<DownloadAction> actions = super.getDownloadActions(options);
        List<OfflineOptionEntry> entries = new ArrayList<>(options.getVideoOptions());
        entries.addAll(options.getAudioOptions());
        entries.addAll(options.getTextOptions());
        List<TrackKey> download = new ArrayList<>();
        List<TrackKey> delete = new ArrayList<>();
        for (OfflineOptionEntry entry : entries) {
            if (entry.getAction() == OfflineOptionEntryAction.DOWNLOAD) {
                download.add(OfflineOptionsFactory.getTrackKey(entry));
            } else if (entry.getAction() == OfflineOptionEntryAction.DELETE) {
                delete.add(OfflineOptionsFactory.getTrackKey(entry));
            }
        }
        byte[] id = OfflineKeys.createKey(contentId, sourceId);
        if (!download.isEmpty()) {
            actions.add(downloadHelper.getDownloadAction(id, download));
        }
        if (!delete.isEmpty()) {
            actions.add(createDownloadAction(id, delete));
        }
        return actions;
    }

    private OfflineOptionEntryState getState(TrackKey key) {
        OfflineOptionEntryState state = states.get(key);
        return state != null ? state : OfflineOptionEntryState.NOT_DOWNLOADED;
    }
}
