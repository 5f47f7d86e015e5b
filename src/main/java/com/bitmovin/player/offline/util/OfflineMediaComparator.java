package com.bitmovin.player.offline.util;

import com.google.android.exoplayer2.offline.DownloadAction;

import java.util.Arrays;

/**
 * Two actions concern the same media when they are of the same type, for the same URI and for the
 * same content and source.
 */
public final class OfflineMediaComparator {

    private OfflineMediaComparator() {
    }

    public static boolean isSameMedia(DownloadAction a, DownloadAction b) {
        // The data arrays are compared by content; two null arrays count as equal.
        return a.type.equals(b.type) && a.uri.equals(b.uri) && Arrays.equals(a.data, b.data);
    }
}
