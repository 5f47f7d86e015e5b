/*
 * Holds the id, label, bitrate and codec that describe one quality choice; they are set once in
 * the constructor and have no setters. Equality and hashing both use all four fields.
 */
package com.bitmovin.player.config.quality;

import com.bitmovin.player.util.ObjectUtils;

public abstract class Quality {

    private String id;
    private String label;
    private int bitrate;
    private String codec;

    public Quality(String id, String label, int bitrate, String codec) {
        this.id = id;
        this.label = label;
        this.bitrate = bitrate;
        this.codec = codec;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getCodec() { return codec; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than an exact class check, so a subclass instance can pass this
        // test; VideoQuality adds its own checks on top.
        if (!(o instanceof Quality)) {
            return false;
        }

        Quality quality = (Quality) o;

        if (bitrate != quality.bitrate) {
            return false;
        }
        if (!ObjectUtils.areEqual(id, quality.id)) {
            return false;
        }
        if (!ObjectUtils.areEqual(codec, quality.codec)) {
            return false;
        }
        return ObjectUtils.areEqual(label, quality.label);

    }

    @Override
    public int hashCode() {
        // Folds the fields with a 31 multiplier, counting a null string as 0; e.g. null id, label
        // and codec with bitrate 500 gives 0, 0, 0, then 500.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (codec != null ? codec.hashCode() : 0);
        result = 31 * result + bitrate;
        return result;
    }
}
