package com.bitmovin.player.offline.options;

import java.util.List;

/**
 * The tracks of a content that can be kept offline; actions set on them are handed back to the
 * handler to become download actions.
 */
public class OfflineContentOptions {

    private final List<VideoOfflineOptionEntry> videoOptions;
    private final List<AudioOfflineOptionEntry> audioOptions;
    private final List<TextOfflineOptionEntry> textOptions;
    private final ThumbnailOfflineOptionEntry thumbnailOption;

    public OfflineContentOptions(List<VideoOfflineOptionEntry> videoOptions, List<AudioOfflineOptionEntry> audioOptions,
                                 List<TextOfflineOptionEntry> textOptions, ThumbnailOfflineOptionEntry thumbnailOption) {
        // The lists are kept as given, not copied, so later changes by the caller show through
        // here.
        this.videoOptions = videoOptions;
        this.audioOptions = audioOptions;
        this.textOptions = textOptions;
        this.thumbnailOption = thumbnailOption;
    }

    public List<VideoOfflineOptionEntry> getVideoOptions() {
        return videoOptions;
    }

    public List<AudioOfflineOptionEntry> getAudioOptions() {
        return audioOptions;
    }

    public List<TextOfflineOptionEntry> getTextOptions() {
        return textOptions;
    }

    public ThumbnailOfflineOptionEntry getThumbnailOption() {
        return thumbnailOption;
    }
}
