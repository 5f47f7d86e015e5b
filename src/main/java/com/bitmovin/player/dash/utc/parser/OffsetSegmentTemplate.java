/*
 * A SegmentTemplate that also carries the availabilityTimeOffset, in microseconds, readable
 * through OffsetSegmentBase; the timing values and the initialization and media URL templates pass
 * unchanged to the library, which resolves segment URLs from them.
 */
package com.bitmovin.player.dash.utc.parser;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

public class OffsetSegmentTemplate extends SegmentBase.SegmentTemplate implements OffsetSegmentBase {

    private final long availabilityTimeOffsetUs;

    public OffsetSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber,
                                 long duration, List<SegmentTimelineElement> segmentTimeline,
                                 UrlTemplate initializationTemplate, UrlTemplate mediaTemplate,
                                 long availabilityTimeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline,
                initializationTemplate, mediaTemplate);
        // Kept as given: no conversion, and no check against C.TIME_UNSET or negative values.
        this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
    }

    @Override
    public long getAvailabilityTimeOffsetUs() {
        return availabilityTimeOffsetUs;
    }
}
