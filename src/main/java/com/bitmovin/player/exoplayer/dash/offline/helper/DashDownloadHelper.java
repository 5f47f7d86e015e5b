/*
 * Loads the manifest once in prepareInternal, then answers period and track queries from it;
 * actions are built from the manifest URI and from stream keys converted from the caller's track
 * keys. The static helpers convert between TrackKey and StreamKey, which carry the same period,
 * group and track indexes.
 */
package com.bitmovin.player.exoplayer.dash.offline.helper;

import android.net.Uri;

import com.bitmovin.player.dash.utc.parser.BitDashManifestParser;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a DASH manifest offers to download: a track group per adaptation set of each period.
 */
public class DashDownloadHelper extends DownloadHelper {

    private final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    /**
     * Null until prepareInternal succeeds; getPeriodCount and getTrackGroups read it, so they
     * require preparation first.
     */
    private DashManifest manifest;

    public DashDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        // Loads and parses the manifest with BitDashManifestParser in a blocking call; a network
        // or parse failure throws IOException and leaves manifest unchanged.
        manifest = ParsingLoadable.load(manifestDataSourceFactory.createDataSource(), new BitDashManifestParser(), uri);
    }

    @Override
    public int getPeriodCount() {
        return manifest.getPeriodCount();
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        List<AdaptationSet> sets = manifest.getPeriod(periodIndex).adaptationSets;
        TrackGroup[] groups = new TrackGroup[sets.size()];
        // The group index equals the adaptation set index and the track index equals the
        // representation index, in manifest order. Example: a period with a video set of three
        // representations and an audio set of two gives groups of sizes 3 and 2, so TrackKey(0, 1,
        // 1) is the second audio representation.
        for (int i = 0; i < groups.length; i++) {
            Format[] formats = new Format[sets.get(i).representations.size()];
            for (int j = 0; j < formats.length; j++) {
                formats[j] = sets.get(i).representations.get(j).format;
            }
            groups[i] = new TrackGroup(formats);
        }
        return new TrackGroupArray(groups);
    }

    @Override
    public DashDownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new DashDownloadAction(uri, false, data, toStreamKeys(trackKeys));
    }

    @Override
    public DashDownloadAction getRemoveAction(byte[] data) {
        // A removal with an empty key list, unlike createDownloadAction, which removes only the
        // listed tracks.
        return new DashDownloadAction(uri, true, data, Collections.emptyList());
    }

    /**
     * A remove action for the given tracks only.
     */
    public DashDownloadAction createDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new DashDownloadAction(uri, true, data, toStreamKeys(trackKeys));
    }

    /**
     * One key per input, in the same order; duplicates are kept.
     */
    public static List<TrackKey> toTrackKeys(List<StreamKey> streamKeys) {
        List<TrackKey> trackKeys = new ArrayList<>();
        for (StreamKey key : streamKeys) {
            trackKeys.add(toTrackKey(key));
        }
        return trackKeys;
    }

    public static TrackKey toTrackKey(StreamKey streamKey) {
        return new TrackKey(streamKey.periodIndex, streamKey.groupIndex, streamKey.trackIndex);
    }

    private static List<StreamKey> toStreamKeys(List<TrackKey> trackKeys) {
        List<StreamKey> streamKeys = new ArrayList<>();
        for (TrackKey key : trackKeys) {
            // The field-for-field inverse of toTrackKey.
            streamKeys.add(new StreamKey(key.periodIndex, key.groupIndex, key.trackIndex));
        }
        return streamKeys;
    }
}
