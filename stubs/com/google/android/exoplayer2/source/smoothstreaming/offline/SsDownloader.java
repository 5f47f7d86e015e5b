/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.smoothstreaming.offline
 * .SsDownloader (2.9-era API), which no registry serves: the segments of a Smooth Streaming
 * manifest are the chunks of each track of each stream element.
 */
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SsDownloader extends SegmentDownloader<SsManifest> {

    public SsDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        // The URI is passed on unchanged here, whereas ExoPlayer's downloader first appends a
        // Manifest path segment when the last segment is not already manifest.
        super(manifestUri, streamKeys, constructorHelper);
    }

    @Override
    protected SsManifest getManifest(DataSource dataSource, Uri uri) throws IOException {
        return ParsingLoadable.load(dataSource, new SsManifestParser(), uri);
    }

    @Override
    protected List<Segment> getSegments(DataSource dataSource, SsManifest manifest, boolean allowIncompleteList) {
        List<Segment> segments = new ArrayList<>();
        for (SsManifest.StreamElement element : manifest.streamElements) {
            for (int track = 0; track < element.formats.length; track++) {
                for (int chunk = 0; chunk < element.chunkCount; chunk++) {
                    segments.add(new Segment(element.getStartTimeUs(chunk),
                            new DataSpec(element.buildRequestUri(track, chunk))));
                }
            }
        }
        return segments;
    }
}
