/*
 * Lists the ways a live stream can be synchronized, currently only NTP, and writes a constant to a
 * Parcel as its ordinal int. Reordering or inserting constants changes the ordinals, so values
 * parcelled earlier would decode to other constants.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

public enum LiveSynchronizationMethod implements Parcelable {

    NTP;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveSynchronizationMethod> CREATOR = new Parcelable.Creator<LiveSynchronizationMethod>() {
        public LiveSynchronizationMethod createFromParcel(Parcel in) {
            // Looks the constant up by the ordinal written in writeToParcel; an int outside 0 to
            // values().length - 1 throws ArrayIndexOutOfBoundsException.
            return LiveSynchronizationMethod.values()[in.readInt()];
        }

        public LiveSynchronizationMethod[] newArray(int size) {
            return new LiveSynchronizationMethod[size];
        }
    };
}
