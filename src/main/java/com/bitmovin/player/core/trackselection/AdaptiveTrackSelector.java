/*
 * Lets a listener override the adaptive choice for each renderer: after the default selector
 * picks, the listener sees the chosen format id and may name another format of the same selection,
 * which then replaces it.
 */
package com.bitmovin.player.core.trackselection;

import com.bitmovin.player.core.trackselection.listener.TrackSelectorListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * A DefaultTrackSelector whose adaptive choices its listener may replace with another track of
 * the same selection.
 */
public class AdaptiveTrackSelector extends DefaultTrackSelector {

    private TrackSelectorListener listener;

    public AdaptiveTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }

    public void setListener(TrackSelectorListener listener) {
        this.listener = listener;
    }

    @Override
    protected TrackSelection selectRendererTracks(int rendererType, TrackGroupArray groups, Parameters parameters) {
        TrackSelection selection = super.selectRendererTracks(rendererType, groups, parameters);
        // Copied once so the null check and the call see the same listener, even if setListener
        // runs in between.
        TrackSelectorListener listener = this.listener;
        // With fewer than two tracks there is nothing to switch to, so the listener is not asked.
        if (listener == null || selection.length() < 2) {
            return selection;
        }
        String formatId = listener.onAdaptiveSelection(rendererType, selection.getSelectedFormat().id);
        // Example: tracks a, b and c with b chosen; returning c builds a selection from c's index
        // alone, while null or an unknown id keeps the adaptive selection.
        for (int i = 0; formatId != null && i < selection.length(); i++) {
            if (formatId.equals(selection.getFormat(i).id)) {
                return createSelection(selection.getTrackGroup(), selection.getIndexInTrackGroup(i));
            }
        }
        return selection;
    }
}
