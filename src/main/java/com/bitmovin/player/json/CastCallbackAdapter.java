/*
 * Turns a message from the cast receiver into a CastMessage. It reads an integer type field and
 * uses it to pick the class that the data field is deserialized into. deserialize is the Gson
 * entry point and only forwards to parseCastMessage. A missing field, an unknown type or a null
 * payload each raise JsonParseException.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.message.CastErrorMessage;
import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastPlaybackEvent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializer for messages received from the cast receiver
 */
public class CastCallbackAdapter implements JsonDeserializer<CastMessage> {
    @Override
    public CastMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseCastMessage(json, typeOfT, context);
    }

    public CastMessage parseCastMessage(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Object message = null;
        JsonObject jsonObject = json.getAsJsonObject();
        if (!jsonObject.has("type")) {
            throw new JsonParseException("Could not find type");
        }
        // getAsInt fails on a type value that is not numeric.
        int castMessageType = jsonObject.get("type").getAsInt();

        if (!jsonObject.has("data")) {
            throw new JsonParseException("Could not find data");
        }

        // Maps 0 to PlayerState, 1 to CastPlaybackEvent and 2 to CastErrorMessage; e.g. type 1
        // with an object as data yields a CastMessage of type 1 wrapping a CastPlaybackEvent.
        switch (castMessageType) {
            case 0:
                message = context.deserialize(jsonObject.get("data"), PlayerState.class);
                break;
            case 1:
                message = context.deserialize(jsonObject.get("data"), CastPlaybackEvent.class);
                break;
            case 2:
                message = context.deserialize(jsonObject.get("data"), CastErrorMessage.class);
                break;
            default:
                throw new JsonParseException("Invalid message type");
        }

        // A JSON null data value deserializes to null and becomes a parse error instead of a
        // message with no payload.
        if (message == null) {
            throw new JsonParseException("Invalid message data");
        }
        // The raw type number is stored alongside the payload.
        return new CastMessage(castMessageType, message);
    }
}
