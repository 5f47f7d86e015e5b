/*
 * Converts between the library's stream keys, track keys and the player's own serializable keys
 * for Smooth Streaming downloads, and builds SmoothDownloadAction objects from selected tracks.
 * Each conversion keeps list order and produces one output entry per input key.
 */
package com.bitmovin.player.smoothstreaming.offline;

import android.net.Uri;

import com.bitmovin.player.offline.storage.KeySerializable;
import com.bitmovin.player.offline.storage.SmoothStreamKey;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

public class SmoothDownloadHelper extends SsDownloadHelper {

    public SmoothDownloadHelper(Uri streamUri, DataSource.Factory manifestDataSourceFactory) {
        super(streamUri, manifestDataSourceFactory);
    }

    public SsDownloadAction toDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        // Track keys go through the inherited toStreamKeys before the action is built, and the
        // action then sorts them.
        return new SmoothDownloadAction(uri, true, data, toStreamKeys(trackKeys));
    }

    public static List<TrackKey> toTrackKeys(List<StreamKey> streamKeys) {
        List<TrackKey> trackKeys = new ArrayList<>(streamKeys.size());
        for(int i=0; i < streamKeys.size(); i++) {
            StreamKey key = streamKeys.get(i);
            trackKeys.add(toTrackKey(key));
        }
        return trackKeys;
    }

    public static TrackKey toTrackKey(StreamKey streamKey) {
        // Copies the three indexes field by field, e.g. period 0, group 1, track 2 stays 0, 1, 2.
        return new TrackKey(streamKey.periodIndex, streamKey.groupIndex, streamKey.trackIndex);
    }

    public static List<KeySerializable> toTrackIdentifiers(List<StreamKey> streamKeys) {
        List<KeySerializable> keys = new ArrayList<>(streamKeys.size());
        for(int i=0; i < streamKeys.size(); i++) {
            StreamKey key = streamKeys.get(i);
            // Only group and track index are carried over; periodIndex is not stored.
            keys.add(new SmoothStreamKey(key.groupIndex, key.trackIndex));
        }
        return keys;
    }
}
