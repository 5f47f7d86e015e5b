/*
 * Extends the library's multi-segment representation with one final long, passed last to the
 * constructor and returned unchanged by getAvailabilityTimeOffsetUs; the other arguments go
 * straight to the superclass.
 */
package com.bitmovin.player.dash.utc.parser;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

/**
 * A multi-segment representation with the availabilityTimeOffset it was parsed with.
 */
public class MultiSegmentOffsetRepresentation extends Representation.MultiSegmentRepresentation {

    /**
     * In microseconds, stored without a check or conversion; unlike the segment bases, this class
     * does not implement OffsetSegmentBase.
     */
    private final long availabilityTimeOffsetUs;

    public MultiSegmentOffsetRepresentation(String contentId, long revisionId, Format format, String baseUrl,
                                            SegmentBase.MultiSegmentBase segmentBase,
                                            List<Descriptor> inbandEventStreams, long availabilityTimeOffsetUs) {
        super(contentId, revisionId, format, baseUrl, segmentBase, inbandEventStreams);
        this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
    }

    public long getAvailabilityTimeOffsetUs() {
        return availabilityTimeOffsetUs;
    }
}
