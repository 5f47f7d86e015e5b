/*
 * Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.TrackSelector (2.9-era
 * API), which no registry serves: chooses what each renderer plays, and tells the player when its
 * choice is out of date.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private InvalidationListener listener;

    public final void init(InvalidationListener listener) {
        this.listener = listener;
    }

    /**
     * @param rendererTrackTypes the track type of each renderer
     * @return one selection (or null) per renderer
     */
    public abstract TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups);

    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }
}
