package com.bitmovin.player.cast.data.message;

import com.google.gson.JsonElement;

/**
 * An event of the receiver's player, such as "onGetAvailableAudio", with its data as sent.
 */
public class CastPlaybackEvent {

    private String name;
    /**
     * Kept as a raw JsonElement, since its shape differs with the event name.
     */
    private JsonElement data;

    public String getName() {
        return name;
    }

    public JsonElement getData() {
        return data;
    }
}
