/*
 * A video track entry: the shared entry fields plus width, height and frame rate, all final and
 * stored as given.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

public class VideoOfflineOptionEntry extends OfflineOptionEntry {

    private final int width;
    private final int height;
    /**
     * Held as a float so that fractional rates such as 29.97 are kept; nothing rejects zero or
     * negative values.
     */
    private final float frameRate;

    public VideoOfflineOptionEntry(String sourceId, int selectionFlags, String id, String language, String label,
                                   int width, int height, float frameRate, TrackKey trackKey,
                                   OfflineOptionEntryState state) {
        super(sourceId, selectionFlags, id, language, label, trackKey, state);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
