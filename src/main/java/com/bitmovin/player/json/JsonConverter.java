package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.message.CastMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;

/**
 * The one Gson of the player: events and configurations go to the web UI and the impression
 * server through it, and cast receiver messages come back through it. Files are written as their
 * path; the configuration classes carry their own adapters.
 */
public class JsonConverter {

    private static final JsonConverter instance = new JsonConverter();

    private final Gson gson;

    private JsonConverter() {
        gson = new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .registerTypeAdapter(CastMessage.class, new CastCallbackAdapter())
                .registerTypeAdapter(File.class, new TypeAdapter<File>() {
                    @Override
                    public void write(JsonWriter out, File file) throws IOException {
                        out.value(file != null ? file.getPath() : null);
                    }

                    @Override
                    public File read(JsonReader in) throws IOException {
                        String path = in.nextString();
                        return new File(path);
                    }
                }.nullSafe())
                .create();
    }

    public static JsonConverter getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
