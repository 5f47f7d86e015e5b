/*
 * MediaSource for a DASH manifest URL, reporting MediaSourceType.DASH. Parcelling is inherited, so
 * only the URL is written and read.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class DASHSource extends AdaptiveSource {

    public DASHSource(String url) {
        super(url);
    }

    protected DASHSource(Parcel in) {
        super(in);
    }

    @Override
    public MediaSourceType getType() {
        return MediaSourceType.DASH;
    }

    /**
     * Gives Android the concrete type to rebuild, because the abstract parents cannot be
     * instantiated.
     */
    public static final Creator<DASHSource> CREATOR = new Creator<DASHSource>() {
        @Override
        public DASHSource createFromParcel(Parcel in) {
            return new DASHSource(in);
        }

        @Override
        public DASHSource[] newArray(int size) {
            return new DASHSource[size];
        }
    };
}
