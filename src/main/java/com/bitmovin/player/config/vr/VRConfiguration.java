/*
 * Holds the VR content type and stereo flag of a source, parcelled as an int ordinal followed by
 * one byte; CREATOR rebuilds an instance through the protected constructor.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * VR settings of a source. The default content type NONE plays the source as plain video.
 */
public class VRConfiguration extends Configuration {

    private VRContentType vrContentType = VRContentType.NONE;
    private boolean stereo;

    public VRConfiguration() {
    }

    protected VRConfiguration(Parcel in) {
        // Must match the order in writeToParcel: the ordinal first, then the flag byte; an ordinal
        // outside VRContentType throws ArrayIndexOutOfBoundsException.
        vrContentType = VRContentType.values()[in.readInt()];
        stereo = in.readByte() != 0;
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public void setVrContentType(VRContentType vrContentType) {
        this.vrContentType = vrContentType;
    }

    public boolean isStereo() {
        return stereo;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // vrContentType must be non-null here, because its ordinal is written; stereo is written
        // as 1 or 0.
        dest.writeInt(vrContentType.ordinal());
        dest.writeByte((byte) (stereo ? 1 : 0));
    }

    public static final Creator<VRConfiguration> CREATOR = new Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel in) {
            return new VRConfiguration(in);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };
}
