/*
 * A SegmentList that also carries the availabilityTimeOffset, in microseconds, and exposes it
 * through OffsetSegmentBase; every list argument passes unchanged to the library constructor, so
 * segment lookup stays the library's.
 */
package com.bitmovin.player.dash.utc.parser;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetSegmentList extends SegmentBase.SegmentList implements OffsetSegmentBase {

    /**
     * Final, and set once from the last constructor argument without a check.
     */
    private final long availabilityTimeOffsetUs;

    public OffsetSegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
                             long duration, List<SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments,
                             long availabilityTimeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, mediaSegments);
        this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
    }

    @Override
    public long getAvailabilityTimeOffsetUs() {
        return availabilityTimeOffsetUs;
    }
}
