/*
 * A SingleSegmentBase that also carries the availabilityTimeOffset, in microseconds, readable
 * through OffsetSegmentBase; the initialization, timescale, presentation offset and index range
 * pass unchanged to the library.
 */
package com.bitmovin.player.dash.utc.parser;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

public class OffsetSingleSegmentBase extends SegmentBase.SingleSegmentBase implements OffsetSegmentBase {

    private final long availabilityTimeOffsetUs;

    public OffsetSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset,
                                   long indexStart, long indexLength, long availabilityTimeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
        // Stored as given, with no check or conversion.
        this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
    }

    @Override
    public long getAvailabilityTimeOffsetUs() {
        return availabilityTimeOffsetUs;
    }
}
