/*
 * Shared state of every offline track entry. Its description and download state are final and set
 * once by a subclass constructor. The chosen action is its one mutable field, read and written
 * through its getter and setter.
 */
package com.bitmovin.player.offline.options;

import com.google.android.exoplayer2.offline.TrackKey;

/**
 * A track of a source that can be kept offline: its description, where its download stands, and
 * the action the user chose for it.
 */
public abstract class OfflineOptionEntry {

    private final String sourceId;
    private final int selectionFlags;
    private final String id;
    private final String language;
    private final String label;
    private final TrackKey trackKey;
    private final OfflineOptionEntryState state;
    /**
     * Stays null until setAction is first called, not NONE, so readers must handle null as well as
     * the enum values.
     */
    private OfflineOptionEntryAction action;

    protected OfflineOptionEntry(String sourceId, int selectionFlags, String id, String language, String label,
                                 TrackKey trackKey, OfflineOptionEntryState state) {
        this.sourceId = sourceId;
        this.selectionFlags = selectionFlags;
        this.id = id;
        this.language = language;
        this.label = label;
        this.trackKey = trackKey;
        this.state = state;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getSelectionFlags() {
        return selectionFlags;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getLabel() {
        return label;
    }

    public TrackKey getTrackKey() {
        return trackKey;
    }

    public OfflineOptionEntryState getState() {
        return state;
    }

    public OfflineOptionEntryAction getAction() {
        return action;
    }

    /**
     * A plain unsynchronized write. Any value, null included, is accepted and replaces the earlier
     * choice.
     */
    public void setAction(OfflineOptionEntryAction action) {
        this.action = action;
    }
}
