package com.bitmovin.player.exoplayer.window;

/**
 * The seekable window of a source, in milliseconds.
 */
public class WindowInfo {

    private long startPosition;
    private long endPosition;
    private long duration;
    private long maxSeekPosition;

    public WindowInfo(long startPosition, long endPosition, long duration, long maxSeekPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.duration = duration;
        this.maxSeekPosition = maxSeekPosition;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public long getDuration() {
        return duration;
    }

    public long getMaxSeekPosition() {
        return maxSeekPosition;
    }
}
