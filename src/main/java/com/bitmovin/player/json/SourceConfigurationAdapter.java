package com.bitmovin.player.json;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a SourceConfiguration for the web UI: its playback type, repeat flag and the source it
 * plays first (through SourceItemAdapter).
 */
public class SourceConfigurationAdapter implements JsonSerializer<SourceConfiguration> {
    @Override
    public JsonElement serialize(SourceConfiguration src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.add("playbackType", context.serialize(src.getPlaybackType()));
        json.addProperty("repeatAll", src.isRepeatAll());
        if (src.getFirstSourceItem() != null) {
            json.add("source", context.serialize(src.getFirstSourceItem()));
        }
        return json;
    }
}
