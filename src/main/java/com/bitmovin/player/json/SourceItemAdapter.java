/*
 * Converts a SourceItem to and from a JSON object. The object is keyed by stream format and can
 * carry optional poster, title, description, VR, thumbnail and DRM entries. Reading takes the
 * first key present among dash, hls, smooth and progressive. When the requested type is
 * OfflineSourceItem, it also reads drm_key, cache_dir, state_file and restrict_to_offline through
 * createOfflineSourceItem. Writing uses the same key names and adds the offline keys only for
 * OfflineSourceItem instances.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.offline.OfflineFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TypeAdapter for deserializing and serializing the SourceItem
 */
public class SourceItemAdapter implements JsonDeserializer<SourceItem>, JsonSerializer<SourceItem> {

    /**
     * Delegates to parseSourceItem; typeOfT there decides between a plain and an offline item.
     */
    @Override
    public SourceItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseSourceItem(json, typeOfT, context);
    }

    /**
     * Delegates to serializeSourceItem.
     */
    @Override
    public JsonElement serialize(SourceItem src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeSourceItem(src, typeOfSrc, context);
    }


    /**
     * Builds the item from a source key, then applies each optional key on top; with none of the
     * four source keys it throws JsonParseException.
     */
    public SourceItem parseSourceItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<ProgressiveSource> progressiveSources = null;
        MediaSource mediaSource = null;

        // Throws if the root element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        SourceItem sourceItem;

        // Keys are checked in a fixed order, so an object holding both dash and hls becomes a DASH
        // item and the hls value is ignored.
        if (jsonObject.has("dash")) {
            mediaSource = new DASHSource(jsonObject.getAsJsonPrimitive("dash").getAsString());
            // Exact type match: only a request for OfflineSourceItem itself takes the offline
            // path.
            if (typeOfT.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(context, jsonObject, mediaSource);
            } else {
                sourceItem = new SourceItem((DASHSource) mediaSource);
            }
        } else if (jsonObject.has("hls")) {
            mediaSource = new HLSSource(jsonObject.getAsJsonPrimitive("hls").getAsString());
            if (typeOfT.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(context, jsonObject, mediaSource);
            } else {
                sourceItem = new SourceItem((HLSSource) mediaSource);
            }
        } else if (jsonObject.has("smooth")) {
            mediaSource = new SmoothSource(jsonObject.getAsJsonPrimitive("smooth").getAsString());
            if (typeOfT.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(context, jsonObject, mediaSource);
            } else {
                sourceItem = new SourceItem((SmoothSource) mediaSource);
            }
        } else if (jsonObject.has("progressive")) {
            JsonElement progressiveJson = jsonObject.get("progressive");
            progressiveSources = new ArrayList<>();
            // Accepts either an array of objects with a url field or a single url string; e.g. an
            // array of two objects gives two ProgressiveSource entries, while a string gives one.
            if (progressiveJson.isJsonArray()) {
                JsonArray progressiveJsonArray = progressiveJson.getAsJsonArray();
                for (JsonElement progressiveElement : progressiveJsonArray) {
                    progressiveSources.add(new ProgressiveSource(progressiveElement.getAsJsonObject().getAsJsonPrimitive("url").getAsString()));
                }
            } else {
                progressiveSources.add(new ProgressiveSource(progressiveJson.getAsJsonPrimitive().getAsString()));
            }
            if (typeOfT.equals(OfflineSourceItem.class)) {
                // Passes the sources as varargs: one source stays a single progressive offline
                // item, and any other count, including an empty array, goes to the list
                // constructor.
                sourceItem = createOfflineSourceItem(context, jsonObject, progressiveSources.toArray(new ProgressiveSource[progressiveSources.size()]));
            } else {
                sourceItem = new SourceItem(progressiveSources);
            }
        } else {
            throw new JsonParseException("No source is provided");
        }

        // Optional keys are applied only when present, so absent keys leave the values the
        // SourceItem was created with.
        if (jsonObject.has("poster")) {
            sourceItem.setPosterSource(jsonObject.getAsJsonPrimitive("poster").getAsString());
        }

        // persistentPoster is read from options whether or not a poster key is present.
        if (jsonObject.has("options")) {
            JsonObject optionsObject = jsonObject.getAsJsonObject("options");
            if (optionsObject.has("persistentPoster")) {
                sourceItem.setPersistentPoster(optionsObject.getAsJsonPrimitive("persistentPoster").getAsBoolean());
            }
        }

        if (jsonObject.has("title")) {
            sourceItem.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }

        if (jsonObject.has("description")) {
            sourceItem.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }

        if (jsonObject.has("vr")) {
            VRConfiguration vrConfiguration = context.deserialize(jsonObject.get("vr"), VRConfiguration.class);
            // A JSON null vr value deserializes to null and is skipped.
            if (vrConfiguration != null) {
                sourceItem.setVrConfiguration(vrConfiguration);
            }
        }

        if (jsonObject.has("thumbnailTrack")) {
            ThumbnailTrack thumbnailTrack = context.deserialize(jsonObject.get("thumbnailTrack"), ThumbnailTrack.class);
            // Built again through its constructor, which gives it its type and an id.
            sourceItem.setThumbnailTrack(thumbnailTrack != null ? new ThumbnailTrack(thumbnailTrack.getUrl()) : null);
        }

        if (jsonObject.has("drm")) {
            JsonObject drmObject = jsonObject.getAsJsonObject("drm");
            // Only the widevine entry is read, and it needs LA_URL: getAsJsonPrimitive returns
            // null for a missing key, so getAsString would then throw.
            if (drmObject.has("widevine")) {
                JsonObject drmWidevineObject = drmObject.getAsJsonObject("widevine");
                String drmUrl = drmWidevineObject.getAsJsonPrimitive("LA_URL").getAsString();
                WidevineConfiguration config = new WidevineConfiguration(drmUrl);
                if (drmWidevineObject.has("headers")) {
                    config.setHttpHeaders(parseHeaders(drmWidevineObject));
                }
                sourceItem.addDRMConfiguration(config);
            }
        }

        return sourceItem;
    }

    /**
     * Expects an array of objects with name and value strings. Entries with an empty name are
     * dropped, and a repeated name keeps its last value because HashMap.put overwrites.
     */
    private HashMap<String, String> parseHeaders(JsonObject sourceJsonObj) {
        JsonArray headersArray = sourceJsonObj.getAsJsonArray("headers");
        HashMap<String, String> headers = new HashMap<>();
        for (JsonElement headerObj : headersArray) {
            JsonObject singleHeader = headerObj.getAsJsonObject();
            String name = singleHeader.getAsJsonPrimitive("name").getAsString();
            String value = singleHeader.getAsJsonPrimitive("value").getAsString();
            if (name != null && !name.isEmpty() && value != null) {
                headers.put(name, value);
            }
        }
        return headers;
    }

    /**
     * Writes the source under the key for the item's type, then appends each optional field only
     * when it is set.
     */
    public JsonElement serializeSourceItem(SourceItem src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();

        // There is no default branch, and a null url adds nothing, so in those cases no source key
        // is written.
        switch (src.getType()) {
            case HLS:
                String hlsUrl = src.getHlsSource().getUrl();
                if (hlsUrl != null) {
                    json.addProperty("hls", hlsUrl);
                }
                break;
            case DASH:
                String dashUrl = src.getDashSource().getUrl();
                if (dashUrl != null) {
                    json.addProperty("dash", dashUrl);
                }
                break;
            case SMOOTH:
                String smoothUrl = src.getSmoothSource().getUrl();
                if (smoothUrl != null) {
                    json.addProperty("smooth", smoothUrl);
                }
                break;
            case PROGRESSIVE:

                List<ProgressiveSource> progressiveSources = src.getProgressiveSources();

                // Mirrors the two accepted input shapes: several sources become an array of url
                // objects, one becomes a plain string, and an empty list writes no progressive
                // key.
                if (progressiveSources.size() > 1) {
                    JsonArray progressiveArray = new JsonArray();
                    for (ProgressiveSource progressiveSource : progressiveSources) {
                        JsonObject progressiveObject = new JsonObject();
                        progressiveObject.addProperty("url", progressiveSource.getUrl());
                        progressiveArray.add(progressiveObject);
                    }
                    json.add("progressive", progressiveArray);
                } else if (progressiveSources.size() == 1) {
                    json.addProperty("progressive", progressiveSources.get(0).getUrl());
                }
                break;
        }

        // The options object with persistentPoster is written only together with a poster url.
        if (src.getPosterSource() != null && src.getPosterSource().getUrl() != null) {
            json.addProperty("poster", src.getPosterSource().getUrl());
            JsonObject optionsObject = new JsonObject();
            optionsObject.addProperty("persistentPoster", src.isPosterPersistent());
            json.add("options", optionsObject);
        }

        if (src.getTitle() != null) {
            json.addProperty("title", src.getTitle());
        }

        if (src.getDescription() != null) {
            json.addProperty("description", src.getDescription());
        }

        ThumbnailTrack thumbnailTrack = src.getThumbnailTrack();
        if (thumbnailTrack != null) {
            json.add("thumbnailTrack", context.serialize(thumbnailTrack));
        }

        List<DRMConfiguration> drmConfigurations = src.getDrmConfigurations();
        // size() is called directly, so getDrmConfigurations must not return null; an empty list
        // writes no drm key.
        if (drmConfigurations.size() > 0) {
            json.add("drm", serializeDrmConfigurations(drmConfigurations));
        }

        // VR is written only when its content type is something other than NONE.
        if (src.getVrConfiguration() != null && src.getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            json.add("vr", context.serialize(src.getVrConfiguration()));
        }

        // Uses the key names that the read helpers below look for, so deserializing this output as
        // OfflineSourceItem reads them back.
        if (src instanceof OfflineSourceItem) {
            OfflineSourceItem offlineSource = (OfflineSourceItem) src;
            byte[] drmId = offlineSource.getDrmId();
            File cacheDir = OfflineFiles.getCacheDirectory(offlineSource);
            File stateFile = OfflineFiles.getStateFile(offlineSource);
            boolean restrictToOffline = offlineSource.isRestrictToOffline();

            // context.serialize turns a null drmId into JsonNull, so drm_key is still written, and
            // readDrmKey later deserializes it back to null.
            json.add("drm_key", context.serialize(drmId));
            json.add("cache_dir", context.serialize(cacheDir));
            json.add("state_file", context.serialize(stateFile));
            json.add("restrict_to_offline", context.serialize(restrictToOffline));
        }

        return json;
    }

    /**
     * Builds one object keyed by DRM name. UUIDs are compared with ==, so a configuration is named
     * only when it holds the same UUID instance as WidevineConfiguration.UUID or C.PLAYREADY_UUID.
     * Entries with no name or no license url are skipped. A second configuration with the same
     * name replaces the first, since JsonObject.add overwrites.
     */
    private JsonObject serializeDrmConfigurations(List<DRMConfiguration> drmConfigurations) {
        JsonObject drmEntry = new JsonObject();
        for (DRMConfiguration drmConfiguration : drmConfigurations) {
            String drmIdentifier = null;
            if (drmConfiguration.getUuid() == WidevineConfiguration.UUID) {
                drmIdentifier = "widevine";
            }
            if (drmConfiguration.getUuid() == C.PLAYREADY_UUID) {
                drmIdentifier = "playready";
            }
            if (drmIdentifier != null && drmConfiguration.getLicenseUrl() != null) {
                JsonObject drmObj = new JsonObject();
                drmObj.addProperty("LA_URL", drmConfiguration.getLicenseUrl());

                // Headers use the same name and value array form that parseHeaders reads.
                if (drmConfiguration.getHttpHeaders() != null && drmConfiguration.getHttpHeaders().size() > 0) {
                    JsonArray headerArray = new JsonArray();
                    for (Map.Entry<String, String> header : drmConfiguration.getHttpHeaders().entrySet()) {
                        JsonObject singleHeaderObj = new JsonObject();
                        singleHeaderObj.addProperty("name", header.getKey());
                        singleHeaderObj.addProperty("value", header.getValue());
                        headerArray.add(singleHeaderObj);
                    }
                    drmObj.add("headers", headerArray);
                }
                drmEntry.add(drmIdentifier, drmObj);
            }
        }
        return drmEntry;
    }

    /**
     * Reads the optional offline fields, then picks the constructor by source count and kind: one
     * adaptive source, one progressive source, or a list of progressive sources for any other
     * count.
     */
    private static OfflineSourceItem createOfflineSourceItem(JsonDeserializationContext context, JsonObject jsonObject, MediaSource... mediaSources) {
        byte[] drmId = readDrmKey(context, jsonObject);
        File cacheDir = readCacheDir(context, jsonObject);
        File stateFile = readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);
        OfflineSourceItem offlineSourceItem;
        if (mediaSources.length == 1) {
            if (mediaSources[0] instanceof AdaptiveSource) {
                offlineSourceItem = new OfflineSourceItem((AdaptiveSource) mediaSources[0], drmId, cacheDir, stateFile, restrictToOffline);
            } else if (mediaSources[0] instanceof ProgressiveSource) {
                offlineSourceItem = new OfflineSourceItem((ProgressiveSource) mediaSources[0], drmId, cacheDir, stateFile, restrictToOffline);
            } else {
                // Reached only for a single source that is neither adaptive nor progressive.
                throw new IllegalArgumentException("Not supported SourceType");
            }
        } else {
            offlineSourceItem = new OfflineSourceItem(toProgressiveSources(mediaSources), drmId, cacheDir, stateFile, restrictToOffline);
        }
        return offlineSourceItem;
    }

    private static List<ProgressiveSource> toProgressiveSources(MediaSource... mediaSources) {
        List<ProgressiveSource> progressiveSources = new ArrayList<>();
        for (int i = 0; i < mediaSources.length; i++) {
            // Casts each element, so every source must be a ProgressiveSource; the parser reaches
            // this path only with progressive sources.
            progressiveSources.add((ProgressiveSource) mediaSources[i]);
        }
        return progressiveSources;
    }

    /**
     * Missing key yields null, as do cache_dir and state_file below.
     */
    private static byte[] readDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        return jsonObject.has("drm_key") ? context.<byte[]>deserialize(jsonObject.get("drm_key"), byte[].class) : null;
    }

    private static File readCacheDir(JsonDeserializationContext context, JsonObject jsonObject) {
        return jsonObject.has("cache_dir") ? context.<File>deserialize(jsonObject.get("cache_dir"), File.class) : null;
    }

    private static File readStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        return jsonObject.has("state_file") ? context.<File>deserialize(jsonObject.get("state_file"), File.class) : null;
    }

    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        // A missing key means the item is not restricted to offline playback.
        return jsonObject.has("restrict_to_offline") ? jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean() : false;
    }
}
