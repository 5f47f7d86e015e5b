/*
 * Handles DASH downloads for AbstractOfflineDownloader: it parses the URI from the source item's
 * DASH source, builds a DashDownloadHelper, and converts between stream keys, track keys and DASH
 * download actions through that helper.
 */
package com.bitmovin.player.offline.download.dash;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.exoplayer.dash.offline.helper.DashDownloadHelper;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download.AbstractOfflineDownloader;
import com.bitmovin.player.offline.storage.KeySerializable;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public class DashDownloadHandler extends AbstractOfflineDownloader {

    public DashDownloadHandler(OfflineContent offlineContent,
                               String userAgent,
                               Context context,
                               int taskId) {
        super(offlineContent, userAgent, context, taskId);
    }

    @Override
    protected Uri toUri(SourceItem sourceItem) {
        return Uri.parse(sourceItem.getDashSource().getUrl());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory factory) {
        // The helper built here is later cast back to DashDownloadHelper in createDownloadAction.
        return new DashDownloadHelper(getUri(), factory);
    }

    @Override
    protected List<TrackKey> getTrackKeys(SegmentDownloadAction action) {
        // Segment actions of other stream types contribute no track keys, and the result is an
        // empty list rather than null.
        if (!(action instanceof DashDownloadAction)) {
            return Collections.emptyList();
        }
        return DashDownloadHelper.toTrackKeys(action.getKeys());
    }

    @Override
    protected TrackKey toTrackKey(KeySerializable serializable) {
        // Only StreamKey instances convert. Any other type, including a null argument (instanceof
        // is false for null), yields null.
        if (serializable instanceof StreamKey) {
            return DashDownloadHelper.toTrackKey((StreamKey) serializable);
        }
        return null;
    }

    @Override
    protected DownloadAction createDownloadAction(byte[] id, List<TrackKey> trackKeys) {
        // The cast holds only while downloadHelper is a DashDownloadHelper, as createDownloadHelper
        // builds it.
        return ((DashDownloadHelper) downloadHelper).createDownloadAction(id, trackKeys);
    }
}
