/*
 * Wraps a single URL string so it can cross an Android Parcel. The string is written and read back
 * as the only value, so a null URL also survives the round trip as null.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class URLResource implements Parcelable {

    private String url;

    public URLResource(String url) {
        this.url = url;
    }

    protected URLResource(Parcel in) {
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

    public static final Creator<URLResource> CREATOR = new Creator<URLResource>() {
        @Override
        public URLResource createFromParcel(Parcel in) {
            return new URLResource(in);
        }

        @Override
        public URLResource[] newArray(int size) {
            return new URLResource[size];
        }
    };
}
