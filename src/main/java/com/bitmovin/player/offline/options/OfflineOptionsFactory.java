/*
 * Static factory that builds the video, audio, text and thumbnail option entries and bundles them
 * into an OfflineContentOptions, each method passing its arguments straight to the matching
 * constructor. Thumbnail entries are given a fixed TrackKey(0, 0, 0) rather than a caller-supplied
 * key, and getTrackKey reads back whichever key an entry holds.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

import java.util.List;

public class OfflineOptionsFactory {
    public static OfflineContentOptions createContentOptions(List<VideoOfflineOptionEntry> videoOptions, List<AudioOfflineOptionEntry> audioOptions, List<TextOfflineOptionEntry> textOptions, ThumbnailOfflineOptionEntry thumbnailOption) {
        return new OfflineContentOptions(videoOptions, audioOptions, textOptions, thumbnailOption);
    }

    public static VideoOfflineOptionEntry createVideoEntry(String sourceId, int selectionFlags, String id, String language, String label, int width, int height, float frameRate, TrackKey trackKey, OfflineOptionEntryState state) {
        return new VideoOfflineOptionEntry(sourceId, selectionFlags, id, language, label, width, height, frameRate, trackKey, state);
    }

    public static AudioOfflineOptionEntry createAudioEntry(String sourceId, int selectionFlags, String id, String language, String label, int bitrate, int channelCount, TrackKey trackKey, OfflineOptionEntryState state) {
        return new AudioOfflineOptionEntry(sourceId, selectionFlags, id, language, label, bitrate, channelCount, trackKey, state);
    }

    public static TextOfflineOptionEntry createTextEntry(String sourceId, int selectionFlags, String id, String language, String label, TrackKey trackKey, OfflineOptionEntryState state) {
        return new TextOfflineOptionEntry(sourceId, selectionFlags, id, language, label, trackKey, state);
    }

    public static ThumbnailOfflineOptionEntry createThumbnailEntry(String sourceId, OfflineOptionEntryState state) {
        // Every thumbnail entry gets the same key value, so thumbnail entries cannot be told apart
        // by TrackKey alone.
        return new ThumbnailOfflineOptionEntry(sourceId, new TrackKey(0, 0, 0), state);
    }

    public static TrackKey getTrackKey(OfflineOptionEntry entry) {
        return entry.getTrackKey();
    }
}
