/*
 * Pairs a time-source URL with the LiveSynchronizationMethod used to query it, and parcels both.
 * writeToParcel writes the URL string first and then the method as a nested Parcelable. The Parcel
 * constructor reads them in that same order, so the two must stay in step. Reading the method
 * needs its class loader, so Parcel can find that type's CREATOR. Android parcels a null
 * Parcelable as a marker and reads it back as null, so an entry without a method keeps null.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One time source of a live stream: its URL and how it is asked.
 */
public class SynchronizationConfigurationEntry implements Parcelable {

    private String url;
    private LiveSynchronizationMethod method;

    public SynchronizationConfigurationEntry(String url, LiveSynchronizationMethod method) {
        this.url = url;
        this.method = method;
    }

    protected SynchronizationConfigurationEntry(Parcel in) {
        url = in.readString();
        // Must follow the URL read, mirroring writeToParcel.
        method = in.readParcelable(LiveSynchronizationMethod.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public LiveSynchronizationMethod getMethod() {
        return method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(method, flags);
    }

    public static final Creator<SynchronizationConfigurationEntry> CREATOR = new Creator<SynchronizationConfigurationEntry>() {
        @Override
        public SynchronizationConfigurationEntry createFromParcel(Parcel in) {
            return new SynchronizationConfigurationEntry(in);
        }

        @Override
        public SynchronizationConfigurationEntry[] newArray(int size) {
            return new SynchronizationConfigurationEntry[size];
        }
    };
}
