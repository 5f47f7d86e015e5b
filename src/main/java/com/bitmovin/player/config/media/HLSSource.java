/*
 * MediaSource for an HLS manifest URL, reporting MediaSourceType.HLS. Parcelling is inherited, so
 * only the URL is written and read.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

public class HLSSource extends AdaptiveSource {

    public HLSSource(String url) {
        super(url);
    }

    protected HLSSource(Parcel in) {
        super(in);
    }

    @Override
    public MediaSourceType getType() {
        return MediaSourceType.HLS;
    }

    /**
     * Gives Android the concrete type to rebuild, because the abstract parents cannot be
     * instantiated.
     */
    public static final Creator<HLSSource> CREATOR = new Creator<HLSSource>() {
        @Override
        public HLSSource createFromParcel(Parcel in) {
            return new HLSSource(in);
        }

        @Override
        public HLSSource[] newArray(int size) {
            return new HLSSource[size];
        }
    };
}
