package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.message.CastMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;

/**
 * The one Gson of the player: events and configurations go to the web UI and the impression
 * server through it, and cast receiver messages come back through it. Files are written as their
 * path, numbers that are not finite as null (JSON has none); the configuration classes carry their
 * own adapters.
 */
public class JsonConverter {

    private static final JsonConverter instance = new JsonConverter();

    private final Gson gson;

    private JsonConverter() {
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        Class<?> raw = type.getRawType();
                        if (raw != double.class && raw != Double.class && raw != float.class && raw != Float.class) {
                            return null;
                        }
                        TypeAdapter<T> numbers = gson.getDelegateAdapter(this, type);
                        return new TypeAdapter<T>() {
                            @Override
                            public void write(JsonWriter out, T value) throws IOException {
                                if (value != null && !Double.isFinite(((Number) value).doubleValue())) {
                                    boolean serializeNulls = out.getSerializeNulls();
                                    out.setSerializeNulls(true);
                                    out.nullValue();
                                    out.setSerializeNulls(serializeNulls);
                                } else {
                                    numbers.write(out, value);
                                }
                            }

                            @Override
                            public T read(JsonReader in) throws IOException {
                                return numbers.read(in);
                            }
                        };
                    }
                })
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
