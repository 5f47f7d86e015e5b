package com.bitmovin.player.dash.utc.parser;

/**
 * A segment base that carries the availabilityTimeOffset in effect where it was parsed.
 */
public interface OffsetSegmentBase {
    /**
     * @return the offset in microseconds, or C.TIME_UNSET when none was declared
     */
    long getAvailabilityTimeOffsetUs();
}
