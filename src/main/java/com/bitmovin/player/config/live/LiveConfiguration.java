/*
 * Bundles the settings for a live stream and carries them across Android Parcels: an optional
 * low-latency configuration, a list of synchronization entries and an offset from the live edge.
 * writeToParcel and the Parcel constructor handle the three fields in the same order: low-latency
 * configuration, then the synchronization list, then the offset. A Parcel is read back by
 * position, so adding a field means changing both in step. Callers can add synchronization entries
 * only through addSynchronizationEntry, because the getter hands out a read-only view.
 */
package com.bitmovin.player.config.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveConfiguration extends Configuration {

    private LowLatencyConfiguration lowLatencyConfiguration;
    private List<SynchronizationConfigurationEntry> synchronization = new ArrayList<SynchronizationConfigurationEntry>();
    private double liveEdgeOffset = -1; //-1 indicates that the value is not set

    public LiveConfiguration() {}

    public LiveConfiguration(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them; a low-latency configuration
        // written as null comes back as null.
        lowLatencyConfiguration = in.readParcelable(LowLatencyConfiguration.class.getClassLoader());
        synchronization = new ArrayList<SynchronizationConfigurationEntry>();
        in.readTypedList(synchronization, SynchronizationConfigurationEntry.CREATOR);
        liveEdgeOffset = in.readDouble();
    }

    public void setLowLatencyConfiguration(LowLatencyConfiguration lowLatencyConfiguration) {
        this.lowLatencyConfiguration = lowLatencyConfiguration;
    }

    public LowLatencyConfiguration getLowLatencyConfiguration() {
        return lowLatencyConfiguration;
    }

    /**
     * Builds the entry from url and method and appends it, keeping duplicates. It returns the same
     * stored instance, so the caller can adjust the entry afterwards.
     */
    public SynchronizationConfigurationEntry addSynchronizationEntry(String url, LiveSynchronizationMethod method) {
        SynchronizationConfigurationEntry synchronizationConfigurationEntry = new SynchronizationConfigurationEntry(url, method);
        this.synchronization.add(synchronizationConfigurationEntry);
        return synchronizationConfigurationEntry;
    }

    /**
     * The view is backed by the live list: later additions show through it, but callers cannot add
     * or remove entries through it.
     */
    public List<SynchronizationConfigurationEntry> getSynchronization() {
        return Collections.unmodifiableList(synchronization);
    }

    public double getLiveEdgeOffset() {
        return liveEdgeOffset;
    }

    public void setLiveEdgeOffset(double liveEdgeOffset) {
        this.liveEdgeOffset = liveEdgeOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lowLatencyConfiguration, flags);
        dest.writeTypedList(synchronization);
        dest.writeDouble(liveEdgeOffset);
    }

    public static final Parcelable.Creator<LiveConfiguration> CREATOR = new Parcelable.Creator<LiveConfiguration>() {

        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            return new LiveConfiguration(in);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };
}
