/*
 * Track parcels these by ordinal, so reordering the constants changes what stored parcels decode
 * to.
 */
package com.bitmovin.player.config.track;

public enum TrackType {
    TEXT,
    AUDIO,
    VIDEO,
    THUMBNAIL
}
