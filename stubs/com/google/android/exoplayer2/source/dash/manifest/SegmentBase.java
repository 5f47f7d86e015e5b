/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.SegmentBase (2.9-era API), which no registry
 * serves: how the segments of a DASH representation are found.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

/**
 * Holds the parsed values only; ExoPlayer's SegmentBase types also work out the initialization URI
 * and segment numbers, times and URLs, which DashDownloader here computes itself.
 */
public abstract class SegmentBase {

    public final RangedUri initialization;
    public final long timescale;
    public final long presentationTimeOffset;

    public SegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset) {
        this.initialization = initialization;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    /**
     * One segment: the whole resource, with an index at the given byte range.
     */
    public static class SingleSegmentBase extends SegmentBase {
        public final long indexStart;
        public final long indexLength;

        public SingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset,
                                 long indexStart, long indexLength) {
            super(initialization, timescale, presentationTimeOffset);
            this.indexStart = indexStart;
            this.indexLength = indexLength;
        }

        public SingleSegmentBase() {
            this(null, 1, 0, 0, 0);
        }
    }

    public static final class SegmentTimelineElement {
        public final long startTime;
        public final long duration;

        public SegmentTimelineElement(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }
    }

    /**
     * Numbered segments of a fixed duration, or of the durations a segment timeline lists.
     */
    public abstract static class MultiSegmentBase extends SegmentBase {
        public final long startNumber;
        public final long duration;
        public final List<SegmentTimelineElement> segmentTimeline;

        public MultiSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset,
                                long startNumber, long duration, List<SegmentTimelineElement> segmentTimeline) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.segmentTimeline = segmentTimeline;
        }
    }

    public static class SegmentList extends MultiSegmentBase {
        public final List<RangedUri> mediaSegments;

        public SegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
                           long duration, List<SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
            this.mediaSegments = mediaSegments;
        }
    }

    /**
     * initializationTemplate is only stored here; in ExoPlayer a segment template builds its
     * initialization URI from it when it is present.
     */
    public static class SegmentTemplate extends MultiSegmentBase {
        public final UrlTemplate initializationTemplate;
        public final UrlTemplate mediaTemplate;

        public SegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
                               long duration, List<SegmentTimelineElement> segmentTimeline,
                               UrlTemplate initializationTemplate, UrlTemplate mediaTemplate) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
            this.initializationTemplate = initializationTemplate;
            this.mediaTemplate = mediaTemplate;
        }
    }
}
