/*
 * A Smooth Streaming source: AdaptiveSource handles the URL, getType reports SMOOTH, and CREATOR
 * rebuilds an instance from a Parcel through the protected constructor.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class SmoothSource extends AdaptiveSource {

    public SmoothSource(String url) {
        super(url);
    }

    /**
     * AdaptiveSource reads every field.
     */
    protected SmoothSource(Parcel in) {
        super(in);
    }

    @Override
    public MediaSourceType getType() {
        return MediaSourceType.SMOOTH;
    }

    public static final Creator<SmoothSource> CREATOR = new Creator<SmoothSource>() {
        @Override
        public SmoothSource createFromParcel(Parcel in) {
            return new SmoothSource(in);
        }

        @Override
        public SmoothSource[] newArray(int size) {
            return new SmoothSource[size];
        }
    };
}
