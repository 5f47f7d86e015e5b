/*
 * MediaSource for one media file. It extends MediaSource directly rather than AdaptiveSource, so
 * it has no getType. Its parcel form is just the inherited URL string.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;

/**
 * A single media file, such as an MP4 or WebM file.
 */
public class ProgressiveSource extends MediaSource {

    public ProgressiveSource(String url) {
        super(url);
    }

    protected ProgressiveSource(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds through the Parcel constructor, which reads only the URL.
     */
    public static final Creator<ProgressiveSource> CREATOR = new Creator<ProgressiveSource>() {
        @Override
        public ProgressiveSource createFromParcel(Parcel in) {
            return new ProgressiveSource(in);
        }

        @Override
        public ProgressiveSource[] newArray(int size) {
            return new ProgressiveSource[size];
        }
    };
}
