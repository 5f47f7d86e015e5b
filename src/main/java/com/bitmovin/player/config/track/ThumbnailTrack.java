/*
 * Builds thumbnail tracks from a URL alone and rebuilds them from a Parcel through CREATOR.
 */
package com.bitmovin.player.config.track;

import android.os.Parcel;

/**
 * A WebVTT track whose cues name the preview images of the timeline.
 */
public class ThumbnailTrack extends Track {

    public ThumbnailTrack(String url) {
        // Track assigns a random UUID for the null id; the label is null and the track is not
        // default.
        super(null, TrackType.THUMBNAIL, url, null, false);
    }

    /**
     * Track reads all the fields, and this class adds none of its own to the parcel.
     */
    protected ThumbnailTrack(Parcel in) {
        super(in);
    }

    public static final Creator<ThumbnailTrack> CREATOR = new Creator<ThumbnailTrack>() {
        @Override
        public ThumbnailTrack createFromParcel(Parcel in) {
            return new ThumbnailTrack(in);
        }

        @Override
        public ThumbnailTrack[] newArray(int size) {
            return new ThumbnailTrack[size];
        }
    };
}
