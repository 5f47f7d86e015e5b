/*
 * An audio track offered for offline use: the shared entry fields plus a bitrate and a channel
 * count, both fixed when the entry is built.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

public class AudioOfflineOptionEntry extends OfflineOptionEntry {

    /**
     * Bitrate and channel count are stored as given, with no range check, so zero or negative
     * values pass through unchanged.
     */
    private final int bitrate;
    private final int channelCount;

    public AudioOfflineOptionEntry(String sourceId, int selectionFlags, String id, String language, String label,
                                   int bitrate, int channelCount, TrackKey trackKey, OfflineOptionEntryState state) {
        super(sourceId, selectionFlags, id, language, label, trackKey, state);
        this.bitrate = bitrate;
        this.channelCount = channelCount;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
