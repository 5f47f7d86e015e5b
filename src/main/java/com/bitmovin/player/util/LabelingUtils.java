package com.bitmovin.player.util;

import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;

public final class LabelingUtils {

    /**
     * The label the source's audio labeler gives the track. Falls back to the track's own label
     * whenever there is no item, no labeling configuration, no labeler, or the labeler returns null,
     * and on the track's language (or "") when that label is null too.
     */
    public static String getAudioLabel(SourceItem item, AudioTrack track) {
        if (item == null) {
            return ownLabel(track);
        }

        LabelingConfiguration labelingConfiguration = item.getLabelingConfiguration();
        if (labelingConfiguration == null) {
            return ownLabel(track);
        }

        if (labelingConfiguration.getAudioLabeler() == null) {
            return ownLabel(track);
        }

        // A labeler that returns null counts as having no label, not as an empty label.
        String label = labelingConfiguration.getAudioLabeler().getAudioLabel(track);
        if (label == null) {
            return ownLabel(track);
        }
        return label;
    }

    private static String ownLabel(AudioTrack track) {
        // Every fallback ends here, and this dereferences track, so a null track fails.
        if (track.getLabel() != null) {
            return track.getLabel();
        }
        // Never returns null, e.g. no label with language "en" gives "en", and neither gives "".
        return track.getLanguage() != null ? track.getLanguage() : "";
    }
}
