/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.offline
 * .SsDownloadHelper (2.9-era API), which no registry serves: a Smooth Streaming manifest offers a
 * track group per stream element.
 */
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SsDownloadHelper extends DownloadHelper {

    protected final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private SsManifest manifest;

    public SsDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = ParsingLoadable.load(manifestDataSourceFactory.createDataSource(), new SsManifestParser(), uri);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        TrackGroup[] groups = new TrackGroup[manifest.streamElements.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TrackGroup(manifest.streamElements[i].formats);
        }
        return new TrackGroupArray(groups);
    }

    @Override
    public SsDownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new SsDownloadAction(uri, false, data, toStreamKeys(trackKeys));
    }

    @Override
    public SsDownloadAction getRemoveAction(byte[] data) {
        return new SsDownloadAction(uri, true, data, Collections.emptyList());
    }

    protected static List<StreamKey> toStreamKeys(List<TrackKey> trackKeys) {
        List<StreamKey> streamKeys = new ArrayList<>();
        for (TrackKey key : trackKeys) {
            streamKeys.add(new StreamKey(key.groupIndex, key.trackIndex));
        }
        return streamKeys;
    }
}
