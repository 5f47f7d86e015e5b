/*
 * Playback modes that cross a Parcel as their ordinal int; SEQUENTIAL, the only constant, is
 * written as 0.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels as its ordinal, like LiveSynchronizationMethod.
 */
public enum PlaybackType implements Parcelable {
    SEQUENTIAL;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PlaybackType> CREATOR = new Parcelable.Creator<PlaybackType>() {
        public PlaybackType createFromParcel(Parcel in) {
            // Indexes values() with the int read. Only 0 is valid, and any other value throws
            // ArrayIndexOutOfBoundsException.
            return PlaybackType.values()[in.readInt()];
        }

        public PlaybackType[] newArray(int size) {
            return new PlaybackType[size];
        }
    };
}
