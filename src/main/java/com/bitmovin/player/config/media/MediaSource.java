/*
 * Abstract base of every source, holding only the URL, which is also all that it parcels.
 * Subclasses add their own CREATOR but write nothing more.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media URL; the subclasses tell its kind.
 */
public abstract class MediaSource implements Parcelable {

    private String url;

    public MediaSource(String url) {
        this.url = url;
    }

    protected MediaSource(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
