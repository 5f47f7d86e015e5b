/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.source.TrackGroup (2.9-era API), which
 * no registry serves: formats of the same content, equal by value.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public final class TrackGroup {

    public final int length;
    private final Format[] formats;

    /**
     * Takes an empty array; ExoPlayer's constructor fails its check when given no formats.
     */
    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    public int indexOf(Format format) {
        for (int i = 0; i < formats.length; i++) {
            if (formats[i] == format) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroup && Arrays.equals(formats, ((TrackGroup) o).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formats);
    }
}
