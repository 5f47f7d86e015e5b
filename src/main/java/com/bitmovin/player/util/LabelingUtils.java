package com.bitmovin.player.util;

import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;

public final class LabelingUtils {

    /**
     * The label the source's audio labeler gives the track. Falls back to the track's own label
     * whenever there is no item, no labeling configuration, no labeler, or the labeler returns null.
     */
    public static String getAudioLabel(SourceItem item, AudioTrack track) {
        if (item == null) {
            return track.getLabel();
        }

        LabelingConfiguration labelingConfiguration = item.getLabelingConfiguration();
        if (labelingConfiguration == null) {
            return track.getLabel();
        }

        if (labelingConfiguration.getAudioLabeler() == null) {
            return track.getLabel();
        }

        String label = labelingConfiguration.getAudioLabeler().getAudioLabel(track);
        if (label == null) {
            return track.getLabel();
        }
        return label;
    }
}
