/*
 * Widevine specialisation of DRMConfiguration with its UUID fixed to the library constant. Whether
 * it is built or read from a Parcel, its uuid field ends up pointing at that same constant
 * instance.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;

import com.google.android.exoplayer2.C;

public class WidevineConfiguration extends DRMConfiguration {

    public static final java.util.UUID UUID = C.WIDEVINE_UUID;

    public WidevineConfiguration(String licenseUrl) {
        super(UUID, licenseUrl);
    }

    protected WidevineConfiguration(Parcel in) {
        super(in);
        // The superclass has just rebuilt the UUID from two longs as a new object. This resets it
        // to the shared constant.
        setUuid(UUID);
    }

    public static final Creator<WidevineConfiguration> CREATOR = new Creator<WidevineConfiguration>() {
        @Override
        public WidevineConfiguration createFromParcel(Parcel in) {
            return new WidevineConfiguration(in);
        }

        @Override
        public WidevineConfiguration[] newArray(int size) {
            return new WidevineConfiguration[size];
        }
    };
}
