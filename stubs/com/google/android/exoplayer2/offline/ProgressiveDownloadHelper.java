/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.offline.ProgressiveDownloadHelper (2.9-era
 * API), which no registry serves: a progressive file offers no tracks to choose.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

/**
 * Offers one period without tracks and builds actions for its URI. It ignores the track keys and
 * sets no custom cache key.
 */
public final class ProgressiveDownloadHelper extends DownloadHelper {

    private final Uri uri;

    public ProgressiveDownloadHelper(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void prepareInternal() {
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return TrackGroupArray.EMPTY;
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new ProgressiveDownloadAction(uri, false, data, null);
    }

    @Override
    public DownloadAction getRemoveAction(byte[] data) {
        return new ProgressiveDownloadAction(uri, true, data, null);
    }
}
