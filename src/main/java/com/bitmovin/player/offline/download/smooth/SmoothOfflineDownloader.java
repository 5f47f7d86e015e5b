/*
 * Adapts the shared offline download flow to Smooth Streaming sources. The source URL comes from
 * the item's smooth source, and track discovery and download-action building are handed to
 * SmoothDownloadHelper. Stored keys are converted to and from TrackKey in both directions, and
 * createDownloadAction works only once createDownloadHelper has supplied the helper it casts.
 */
package com.bitmovin.player.offline.download.smooth;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.smoothstreaming.offline.SmoothDownloadHelper;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download.AbstractOfflineDownloader;
import com.bitmovin.player.offline.storage.KeySerializable;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public class SmoothOfflineDownloader extends AbstractOfflineDownloader {
    public SmoothOfflineDownloader(OfflineContent offlineContent, String userAgent, Context context, int taskId) {
        super(offlineContent, userAgent, context, taskId);
    }

    @Override
    protected Uri toUri(SourceItem item) {
        return Uri.parse(item.getSmoothSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory) {
        return new SmoothDownloadHelper(getUri(), dataSourceFactory);
    }

    @Override
    protected List<TrackKey> getTrackKeys(SegmentDownloadAction action) {
        // Actions of any other format yield an empty key list rather than an error, so a
        // mismatched action simply selects no tracks.
        if (!(action instanceof SsDownloadAction)) {
            return Collections.emptyList();
        }
        return SmoothDownloadHelper.toTrackKeys(action.getKeys());
    }

    @Override
    protected TrackKey toTrackKey(KeySerializable key) {
        // Only StreamKey-based keys, such as SmoothStreamKey or DashStreamKey, map to a track; any
        // other key, for example a ThumbnailKey, returns null, which callers must handle.
        if (!(key instanceof StreamKey)) {
            return null;
        }
        return SmoothDownloadHelper.toTrackKey((StreamKey) key);
    }

    @Override
    protected DownloadAction createDownloadAction(byte[] data, List<TrackKey> keys) {
        // The cast assumes downloadHelper was built by createDownloadHelper above, so it is always a
        // SmoothDownloadHelper here.
        return ((SmoothDownloadHelper) downloadHelper).toDownloadAction(data, keys);
    }
}
