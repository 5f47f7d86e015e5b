/*
 * A text track entry that adds no fields and passes every argument unchanged to the shared entry
 * constructor.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

public class TextOfflineOptionEntry extends OfflineOptionEntry {

    public TextOfflineOptionEntry(String sourceId, int selectionFlags, String id, String language, String label,
                                  TrackKey trackKey, OfflineOptionEntryState state) {
        super(sourceId, selectionFlags, id, language, label, trackKey, state);
    }
}
