/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.offline
 * .SsDownloadAction (2.9-era API), which no registry serves: an action on the streams of a Smooth
 * Streaming manifest, written as type "ss", version 0.
 */
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public class SsDownloadAction extends SegmentDownloadAction {

    public static final Deserializer DESERIALIZER = new SegmentDownloadActionDeserializer("ss", 0) {
        @Override
        protected DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<StreamKey> keys) {
            return new SsDownloadAction(uri, isRemoveAction, data, keys);
        }
    };

    public SsDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<StreamKey> keys) {
        super("ss", 0, uri, isRemoveAction, data, keys);
    }

    @Override
    public SsDownloader createDownloader(DownloaderConstructorHelper constructorHelper) {
        return new SsDownloader(uri, keys, constructorHelper);
    }
}
