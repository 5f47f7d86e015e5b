/*
 * An audio Track that adds a language; its track type is always AUDIO.
 */
package com.bitmovin.player.config.track;

import com.google.gson.annotations.SerializedName;

public class AudioTrack extends Track {

    /**
     * Serialized under "lang", like the language of a SubtitleTrack.
     */
    @SerializedName("lang")
    private String language;

    public AudioTrack(String url, String label, String id, boolean isDefault, String language) {
        // The arguments are reordered for Track, whose constructor takes id first; a null id
        // becomes a random UUID there.
        super(id, TrackType.AUDIO, url, label, isDefault);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
