/*
 * Extends the library's single-segment representation with one final long, the last constructor
 * argument, which its getter returns unchanged; the class itself does not implement
 * OffsetSegmentBase.
 */
package com.bitmovin.player.dash.utc.parser;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

/**
 * A single-segment representation with the availabilityTimeOffset it was parsed with.
 */
public class SingleSegmentOffsetRepresentation extends Representation.SingleSegmentRepresentation {

    private final long availabilityTimeOffsetUs;

    public SingleSegmentOffsetRepresentation(String contentId, long revisionId, Format format, String baseUrl,
                                             SegmentBase.SingleSegmentBase segmentBase,
                                             List<Descriptor> inbandEventStreams, String cacheKey, long contentLength,
                                             long availabilityTimeOffsetUs) {
        // cacheKey and contentLength pass through untouched along with the rest, so caching and
        // length handling stay with the superclass.
        super(contentId, revisionId, format, baseUrl, segmentBase, inbandEventStreams, cacheKey, contentLength);
        // In microseconds, kept without a check.
        this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
    }

    public long getAvailabilityTimeOffsetUs() {
        return availabilityTimeOffsetUs;
    }
}
