/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.SinglePeriodTimeline (2.9-era API), which no registry
 * serves: one window of one period.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {

    private static final Object UID = new Object();

    private final long durationUs;
    private final boolean isSeekable;
    private final boolean isDynamic;

    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic) {
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
        // Ignores defaultPositionProjectionUs; ExoPlayer moves a dynamic window's default position
        // on by it, giving C.TIME_UNSET past the window's end.
        return window.set(null, com.google.android.exoplayer2.C.TIME_UNSET, com.google.android.exoplayer2.C.TIME_UNSET,
                isSeekable, isDynamic, 0, durationUs, 0, 0, 0);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        return period.set(null, setIds ? UID : null, 0, durationUs, 0);
    }
}
