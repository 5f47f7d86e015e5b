/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.offline.DashDownloader
 * (2.9-era API), which no registry serves: the segments of a DASH manifest are, per
 * representation, its initialization and its media: the whole file of a single-segment
 * representation, the entries of a segment list, or the numbers or times of a segment template.
 * Byte ranges are not kept apart: a segment is its whole file.
 */
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashDownloader extends SegmentDownloader<DashManifest> {

    public DashDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        super(manifestUri, streamKeys, constructorHelper);
    }

    @Override
    protected DashManifest getManifest(DataSource dataSource, Uri uri) throws IOException {
        return ParsingLoadable.load(dataSource, new DashManifestParser(), uri);
    }

    /**
     * dataSource and allowIncompleteList go unused; ExoPlayer's DashDownloader loads the segment
     * index of a single-segment representation through the data source and, unless incomplete
     * lists are allowed, fails when it cannot.
     */
    @Override
    protected List<Segment> getSegments(DataSource dataSource, DashManifest manifest, boolean allowIncompleteList) {
        List<Segment> segments = new ArrayList<>();
        for (int p = 0; p < manifest.getPeriodCount(); p++) {
            Period period = manifest.getPeriod(p);
            long startUs = C.msToUs(period.startMs);
            for (AdaptationSet set : period.adaptationSets) {
                for (Representation representation : set.representations) {
                    addSegments(segments, representation, startUs, manifest.getPeriodDurationMs(p));
                }
            }
        }
        return segments;
    }

    private static void addSegments(List<Segment> segments, Representation representation, long startUs,
                                    long periodDurationMs) {
        SegmentBase base = representation.segmentBase;
        String baseUrl = representation.baseUrl;
        if (base.initialization != null) {
            add(segments, startUs, base.initialization.resolveUri(baseUrl));
        }
        if (base instanceof SegmentBase.SegmentTemplate) {
            SegmentBase.SegmentTemplate template = (SegmentBase.SegmentTemplate) base;
            String id = representation.format.id;
            int bandwidth = representation.format.bitrate;
            if (template.initializationTemplate != null) {
                add(segments, startUs, resolve(baseUrl, template.initializationTemplate.buildUri(id, 0, bandwidth, 0)));
            }
            List<SegmentBase.SegmentTimelineElement> timeline = template.segmentTimeline;
            long count = timeline != null ? timeline.size()
                    : (periodDurationMs * template.timescale / 1000 + template.duration - 1) / template.duration;
            for (int i = 0; i < count; i++) {
                long time = timeline != null ? timeline.get(i).startTime : i * template.duration;
                // Start times here are scaled without first subtracting the presentation time
                // offset, which ExoPlayer subtracts before scaling by the timescale.
                add(segments, startUs + time * 1000000 / template.timescale, resolve(baseUrl,
                        template.mediaTemplate.buildUri(id, template.startNumber + i, bandwidth, time)));
            }
        } else if (base instanceof SegmentBase.SegmentList) {
            for (RangedUri segment : ((SegmentBase.SegmentList) base).mediaSegments) {
                add(segments, startUs, segment.resolveUri(baseUrl));
            }
        } else {
            // The index range of a single-segment representation is not added; ExoPlayer downloads
            // the index as a segment of its own.
            add(segments, startUs, Uri.parse(baseUrl));
        }
    }

    private static Uri resolve(String baseUrl, String reference) {
        return Uri.parse(UrlTemplate.resolve(baseUrl, reference));
    }

    private static void add(List<Segment> segments, long startTimeUs, Uri uri) {
        segments.add(new Segment(startTimeUs, new DataSpec(uri)));
    }
}
