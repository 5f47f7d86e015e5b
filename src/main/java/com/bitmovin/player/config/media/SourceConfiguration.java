/*
 * Holds an ordered list of source items, a playback type that defaults to SEQUENTIAL, and a
 * repeat-all flag. JSON mapping goes through SourceConfigurationAdapter, and Parcel transfer goes
 * through writeToParcel and the Parcel constructor. Both Parcel paths handle the playback type,
 * the repeat flag and the item list in that order, so they must change together.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.json.SourceConfigurationAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

@JsonAdapter(SourceConfigurationAdapter.class)
public class SourceConfiguration extends Configuration implements Parcelable {

    private PlaybackType playbackType = PlaybackType.SEQUENTIAL;
    private boolean repeatAll = false;
    private List<SourceItem> sourceItems = new ArrayList<>();

    public SourceConfiguration() {

    }

    protected SourceConfiguration(Parcel in) {
        // If the parcel holds a null playback type, the field keeps its SEQUENTIAL default instead
        // of becoming null.
        PlaybackType playbackTypeTmp = in.readParcelable(PlaybackType.class.getClassLoader());
        if (playbackTypeTmp != null) {
            this.playbackType = playbackTypeTmp;
        }
        // The repeat flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        this.repeatAll = in.readByte() != 0;
        sourceItems = new ArrayList<>();
        in.readTypedList(sourceItems, SourceItem.CREATOR);
    }

    public void addSourceItem(String sourceItemUrl) {
        // SourceItem detects the type from the URL: for example, "clip.m3u8?token=x" becomes HLS.
        // A URL matching none of its extensions throws IllegalArgumentException.
        addSourceItem(new SourceItem(sourceItemUrl));
    }

    public void addSourceItem(SourceItem sourceItem) {
        sourceItems.add(sourceItem);
    }

    public void removeSourceItem(SourceItem sourceItem) {
        // Removes only the first equal item; an item that is not in the list leaves it unchanged.
        if (sourceItems.contains(sourceItem)) {
            sourceItems.remove(sourceItem);
        }
    }

    public PlaybackType getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(PlaybackType playbackType) {
        this.playbackType = playbackType;
    }

    @Deprecated
    public boolean getRepeatAll() {
        return isRepeatAll();
    }

    public boolean isRepeatAll() {
        return repeatAll;
    }

    public void setRepeatAll(boolean repeatAll) {
        this.repeatAll = repeatAll;
    }

    public SourceItem getFirstSourceItem() {
        // Returns null for a configuration with no items instead of throwing.
        return !sourceItems.isEmpty() ? sourceItems.get(0) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(playbackType, flags);
        dest.writeByte((byte) (repeatAll ? 1 : 0));
        dest.writeTypedList(this.sourceItems);
    }

    public static final Parcelable.Creator<SourceConfiguration> CREATOR = new Parcelable.Creator<SourceConfiguration>() {

        @Override
        public SourceConfiguration createFromParcel(Parcel in) {
            return new SourceConfiguration(in);
        }

        @Override
        public SourceConfiguration[] newArray(int size) {
            return new SourceConfiguration[size];
        }
    };
}
