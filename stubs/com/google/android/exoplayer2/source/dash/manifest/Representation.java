/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.dash.manifest.Representation (2.9-era API), which no registry
 * serves: one encoding of an adaptation set.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;

import java.util.Collections;
import java.util.List;

public abstract class Representation {

    public final String contentId;
    public final long revisionId;
    public final Format format;
    public final String baseUrl;
    public final List<Descriptor> inbandEventStreams;
    public final SegmentBase segmentBase;

    private Representation(String contentId, long revisionId, Format format, String baseUrl, SegmentBase segmentBase,
                           List<Descriptor> inbandEventStreams) {
        this.contentId = contentId;
        this.revisionId = revisionId;
        this.format = format;
        this.baseUrl = baseUrl;
        this.segmentBase = segmentBase;
        // The list given is stored as it is, where ExoPlayer wraps it as an unmodifiable list.
        this.inbandEventStreams = inbandEventStreams == null ? Collections.emptyList() : inbandEventStreams;
    }

    public static Representation newInstance(String contentId, long revisionId, Format format, String baseUrl,
                                             SegmentBase segmentBase, List<Descriptor> inbandEventStreams) {
        if (segmentBase instanceof SegmentBase.SingleSegmentBase) {
            return new SingleSegmentRepresentation(contentId, revisionId, format, baseUrl,
                    (SegmentBase.SingleSegmentBase) segmentBase, inbandEventStreams, null, -1);
        }
        // Any segment base that is not single-segment is cast here, so another type fails with a
        // ClassCastException and a null one is accepted, where ExoPlayer throws
        // IllegalArgumentException for both.
        return new MultiSegmentRepresentation(contentId, revisionId, format, baseUrl,
                (SegmentBase.MultiSegmentBase) segmentBase, inbandEventStreams);
    }

    public abstract String getCacheKey();

    public static class SingleSegmentRepresentation extends Representation {
        public final long contentLength;
        private final String cacheKey;

        public SingleSegmentRepresentation(String contentId, long revisionId, Format format, String baseUrl,
                                           SegmentBase.SingleSegmentBase segmentBase, List<Descriptor> inbandEventStreams,
                                           String customCacheKey, long contentLength) {
            super(contentId, revisionId, format, baseUrl, segmentBase, inbandEventStreams);
            this.contentLength = contentLength;
            this.cacheKey = customCacheKey != null ? customCacheKey
                    : contentId != null ? contentId + "." + format.id + "." + revisionId : null;
        }

        @Override
        public String getCacheKey() {
            return cacheKey;
        }
    }

    public static class MultiSegmentRepresentation extends Representation {
        public MultiSegmentRepresentation(String contentId, long revisionId, Format format, String baseUrl,
                                          SegmentBase.MultiSegmentBase segmentBase, List<Descriptor> inbandEventStreams) {
            super(contentId, revisionId, format, baseUrl, segmentBase, inbandEventStreams);
        }

        @Override
        public String getCacheKey() {
            return null;
        }
    }
}
