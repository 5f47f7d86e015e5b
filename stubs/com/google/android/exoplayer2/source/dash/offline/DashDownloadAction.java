/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.offline.DashDownloadAction
 * (2.9-era API), which no registry serves: an action on the representations of a DASH manifest,
 * written as type "dash", version 0.
 */
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public class DashDownloadAction extends SegmentDownloadAction {

    public static final Deserializer DESERIALIZER = new SegmentDownloadActionDeserializer("dash", 0) {
        @Override
        protected DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<StreamKey> keys) {
            return new DashDownloadAction(uri, isRemoveAction, data, keys);
        }
    };

    public DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<StreamKey> keys) {
        super("dash", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    public DashDownloader createDownloader(DownloaderConstructorHelper constructorHelper) {
        return new DashDownloader(uri, keys, constructorHelper);
    }
}
