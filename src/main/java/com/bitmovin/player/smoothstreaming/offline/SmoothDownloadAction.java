/*
 * Represents a Smooth Streaming download or removal request that creates SmoothDownloader
 * instances and compares media with the shared offline comparator. The static deserializer, using
 * type "ss" and version 0, rebuilds it from stored data, and the constructor keeps the stream keys
 * in sorted order.
 */
package com.bitmovin.player.smoothstreaming.offline;

import android.net.Uri;

import com.bitmovin.player.offline.util.OfflineMediaComparator;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmoothDownloadAction extends SsDownloadAction {

    public static final DownloadAction.Deserializer deserializer = new SegmentDownloadAction.SegmentDownloadActionDeserializer("ss", 0) {
        @Override
        protected DownloadAction createDownloadAction(Uri uri, boolean removeAction, byte[] data, List<StreamKey> keys) {
            return new SmoothDownloadAction(uri, removeAction, data, keys);
        }
    };

    public SmoothDownloadAction(Uri manifestUri, boolean removeAction, byte[] data, List<StreamKey> keys) {
        super(manifestUri, removeAction, data, removeAction?Collections.emptyList():keys);
        // Keys are copied, sorted, then stored unmodifiable, so later changes to the caller's list
        // do not affect the action.
        ArrayList<StreamKey> keysCopy = new ArrayList<>(keys);
        Collections.sort(keysCopy);
        this.keys = Collections.unmodifiableList(keysCopy);
    }

    @Override
    public SsDownloader createDownloader(DownloaderConstructorHelper downloaderConstructorHelper) {
        // The downloader receives the sorted keys, so it fetches the segments of the chosen
        // streams.
        return new SmoothDownloader(this.uri, this.keys, downloaderConstructorHelper);
    }

    @Override
    public boolean isSameMedia(DownloadAction other) {
        return OfflineMediaComparator.isSameMedia(this, other);
    }
}
