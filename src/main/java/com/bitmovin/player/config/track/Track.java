package com.bitmovin.player.config.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Common data of a track. A track created without an id gets a random one, so every track can
 * be selected by id.
 */
public abstract class Track implements Parcelable {

    private String id;
    private TrackType type;
    private String url;
    private String label;
    private boolean isDefault;

    public Track(String id, TrackType type) {
        this(id, type, null, null, false);
    }

    public Track(String id, TrackType type, String url, String label, boolean isDefault) {
        // A null id becomes a random UUID string, so two tracks made without ids still differ.
        this.id = id != null ? id : UUID.randomUUID().toString();
        this.type = type;
        this.url = url;
        this.label = label;
        this.isDefault = isDefault;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Track(Parcel in) {
        id = in.readString();
        // The type travels as its ordinal, so reordering TrackType changes what a parcel reads
        // back; an out-of-range value throws.
        type = TrackType.values()[in.readInt()];
        url = in.readString();
        label = in.readString();
        // The boolean travels as one byte; any nonzero byte reads as true.
        isDefault = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public TrackType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // type must not be null here, or ordinal() throws.
        dest.writeInt(type.ordinal());
        dest.writeString(url);
        dest.writeString(label);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }
}
