package com.bitmovin.player.config.vr;

/**
 * How a VR video is laid out: NONE is plain video, SINGLE one 360° picture, SBS two side by side,
 * TAB two on top of each other.
 */
public enum VRContentType {
    /**
     * Parcelled by ordinal, so keep this order; NONE is the default.
     */
    NONE,
    SINGLE,
    SBS,
    TAB
}
