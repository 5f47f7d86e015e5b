/*
 * A thumbnail entry with only source, track key and state; its selection flags become 0 and its
 * id, language and label null.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

/**
 * The thumbnail track of a source.
 */
public class ThumbnailOfflineOptionEntry extends OfflineOptionEntry {

    public ThumbnailOfflineOptionEntry(String sourceId, TrackKey trackKey, OfflineOptionEntryState state) {
        super(sourceId, 0, null, null, null, trackKey, state);
    }
}
