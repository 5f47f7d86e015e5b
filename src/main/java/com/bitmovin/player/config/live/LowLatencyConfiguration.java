/*
 * Holds the target live latency, in seconds, and carries it through an Android Parcel as a single
 * double. Nothing here checks the value, so zero or a negative latency is stored as given. The
 * value survives parcelling unchanged, because writeToParcel writes the double and the Parcel
 * constructor reads it back with nothing else in between.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The live latency, in seconds, that low-latency playback aims at.
 */
public class LowLatencyConfiguration implements Parcelable {

    /**
     * Fixed at construction; the class has no setter.
     */
    private double targetLatency;

    public LowLatencyConfiguration(double targetLatency) {
        this.targetLatency = targetLatency;
    }

    protected LowLatencyConfiguration(Parcel in) {
        targetLatency = in.readDouble();
    }

    public double getTargetLatency() {
        return targetLatency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(targetLatency);
    }

    public static final Creator<LowLatencyConfiguration> CREATOR = new Creator<LowLatencyConfiguration>() {
        @Override
        public LowLatencyConfiguration createFromParcel(Parcel in) {
            return new LowLatencyConfiguration(in);
        }

        @Override
        public LowLatencyConfiguration[] newArray(int size) {
            return new LowLatencyConfiguration[size];
        }
    };
}
