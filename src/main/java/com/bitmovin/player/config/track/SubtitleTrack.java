package com.bitmovin.player.config.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.json.SubtitleTrackAdapter;
import com.bitmovin.player.services.subtitle.DefaultSubtitleTrackController;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Object to describe a subtitle track
 */
@JsonAdapter(value = SubtitleTrackAdapter.class)
public class SubtitleTrack extends Track {
    /**
     * Serialized under the key "lang" rather than the field name.
     */
    @SerializedName("lang")
    private String language;
    private String mimeType;
    /**
     * Every track gets its own default controller; it is not parcelled, so a track rebuilt from a
     * parcel starts with a fresh one.
     */
    private SubtitleTrackController controller = new DefaultSubtitleTrackController();

    public SubtitleTrack(String id) {
        super(id, TrackType.TEXT);
    }

    /**
     * Creates a new subtitle track from the parameters.
     *
     * @param id       The id
     * @param mimeType The mime type
     * @param url      The url
     * @param label    The label
     * @param isDefault Sets track as default option
     * @param language The language
     */
    public SubtitleTrack(String id, String mimeType, String url, String label, boolean isDefault, String language) {
        super(id, TrackType.TEXT, url, label, isDefault);
        this.language = language;
        this.mimeType = mimeType;
    }

    /**
     * Creates a new subtitle track from the parameters without a mime type.
     *
     * @param id       The id
     * @param url      The url
     * @param label    The label
     * @param isDefault Sets track as default option
     * @param language The language
     */
    public SubtitleTrack(String id, String url, String label, boolean isDefault, String language) {
        // Mime type is left null.
        this(id, null, url, label, isDefault, language);
    }

    /**
     * Gets the language
     *
     * @return The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets the controller responsible for manipulating this track.
     *
     * @return The controller
     */
    public SubtitleTrackController getController() {
        return controller;
    }

    /**
     * Gets the mime type.
     *
     * @return The mime type
     */
    public String getMimeType() {
        return mimeType;
    }

    public static final Parcelable.Creator<SubtitleTrack> CREATOR = new Parcelable.Creator<SubtitleTrack>() {
        public SubtitleTrack createFromParcel(Parcel in) {
            return new SubtitleTrack(in);
        }

        public SubtitleTrack[] newArray(int size) {
            return new SubtitleTrack[size];
        }
    };


    /**
     * Language and mime type are written after the Track fields; the parcel constructor must read
     * them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.language);
        dest.writeString(this.mimeType);
    }

    /**
     * Reads the Track fields first, then language and mime type, mirroring writeToParcel.
     */
    private SubtitleTrack(Parcel in) {
        super(in);
        this.language = in.readString();
        this.mimeType = in.readString();
    }
}
