/*
 * Source kinds that cross a Parcel as their ordinal int: HLS 0, DASH 1, PROGRESSIVE 2, SMOOTH 3.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels as its ordinal, like LiveSynchronizationMethod.
 */
public enum MediaSourceType implements Parcelable {
    HLS,
    DASH,
    PROGRESSIVE,
    SMOOTH;

    /**
     * Reordering or inserting constants changes these numbers, so a parcel made with one order
     * decodes wrongly under another.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MediaSourceType> CREATOR = new Parcelable.Creator<MediaSourceType>() {
        public MediaSourceType createFromParcel(Parcel in) {
            // The int indexes values() directly. For example, 3 gives SMOOTH, and any value
            // outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            return MediaSourceType.values()[in.readInt()];
        }

        public MediaSourceType[] newArray(int size) {
            return new MediaSourceType[size];
        }
    };
}
