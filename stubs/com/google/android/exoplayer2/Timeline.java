/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.Timeline (2.9-era API), which no registry
 * serves: the windows and periods of what a source plays.
 */
package com.google.android.exoplayer2;

/**
 * Unlike ExoPlayer's Timeline, which also declares getIndexOfPeriod as abstract and steps between
 * windows by repeat and shuffle mode, this stub only counts and fetches windows and periods.
 */
public abstract class Timeline {

    public static final class Window {
        public Object tag;
        public long presentationStartTimeMs;
        public long windowStartTimeMs;
        public boolean isSeekable;
        public boolean isDynamic;
        public long defaultPositionUs;
        public long durationUs;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public long positionInFirstPeriodUs;

        public Window set(Object tag, long presentationStartTimeMs, long windowStartTimeMs, boolean isSeekable,
                          boolean isDynamic, long defaultPositionUs, long durationUs, int firstPeriodIndex,
                          int lastPeriodIndex, long positionInFirstPeriodUs) {
            this.tag = tag;
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
            return this;
        }

        public long getDefaultPositionMs() {
            return C.usToMs(defaultPositionUs);
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }
    }

    /**
     * Unlike ExoPlayer's Period, this one keeps no ad playback state and has none of its ad or
     * millisecond getters.
     */
    public static final class Period {
        public Object id;
        public Object uid;
        public int windowIndex;
        public long durationUs;
        public long positionInWindowUs;

        public Period set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            return this;
        }
    }

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }
    };

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false, 0);
    }

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);
}
