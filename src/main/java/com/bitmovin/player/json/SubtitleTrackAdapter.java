package com.bitmovin.player.json;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a SubtitleTrack's data, leaving out its controller; the language goes under "lang".
 */
public class SubtitleTrackAdapter implements JsonSerializer<SubtitleTrack> {
    @Override
    public JsonElement serialize(SubtitleTrack src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("id", src.getId());
        json.addProperty("url", src.getUrl());
        json.addProperty("label", src.getLabel());
        json.addProperty("isDefault", src.isDefault());
        json.addProperty("lang", src.getLanguage());
        json.addProperty("mimeType", src.getMimeType());
        return json;
    }
}
