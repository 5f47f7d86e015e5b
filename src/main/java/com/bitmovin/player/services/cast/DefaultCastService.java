/*
 * Bridges the player and a Google Cast receiver. attach registers this object as the session's
 * message callback and stores the session, and sendMessage serializes commands to JSON and sends
 * them to that session. onMessageReceived parses incoming JSON into a CastMessage and routes it by
 * type to the listeners on this service's own bus, or to the player's ErrorReporter. The stored
 * session is the shared state: commands are dropped while it is null, so attach must come before
 * any send.
 */
package com.bitmovin.player.services.cast;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.message.CastErrorMessage;
import com.bitmovin.player.cast.data.message.CastMessage;
import com.bitmovin.player.cast.data.message.CastPlaybackEvent;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;
import com.bitmovin.player.services.errors.ErrorReporter;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to the receiver of the attached Google Cast session on NAMESPACE. A command goes out as
 * {"command": name, "args": [arguments]}. The receiver's messages (see CastCallbackAdapter) reach
 * this service's listeners: a player state as PlayerStateEvent, a playback event by its name with
 * its data as the fields of the event, and an error goes to the player's error listeners.
 */
public class DefaultCastService extends PlayerService implements CastService, Cast.MessageReceivedCallback {

    /**
     * Used both for sending and for the receive callback, so the receiver must use exactly this
     * string.
     */
    public static final String NAMESPACE = "urn:x-cast:com.bitmovin.player.services.cast";

    private static final Logger logger = LoggerFactory.getLogger(DefaultCastService.class);
    /**
     * Maps a receiver event name to the listener interface it is dispatched to; names not listed
     * are logged and dropped. It is filled once in the static block and only read afterwards.
     */
    private static final Map<String, Class<? extends EventListener>> PLAYBACK_EVENTS = new HashMap<>();

    static {
        PLAYBACK_EVENTS.put("onGetAvailableAudio", OnGetAvailableAudioListener.class);
        PLAYBACK_EVENTS.put("onGetAvailableAudioQualities", OnGetAvailableAudioQualitiesListener.class);
        PLAYBACK_EVENTS.put("onGetAvailableVideoQualities", OnGetAvailableVideoQualitiesListener.class);
        PLAYBACK_EVENTS.put("onAudioQualityChanged", OnRemoteAudioQualityChangedListener.class);
        PLAYBACK_EVENTS.put("onVideoQualityChanged", OnRemoteVideoQualityChangedListener.class);
        PLAYBACK_EVENTS.put("onAudioAdded", OnAudioAddedListener.class);
        PLAYBACK_EVENTS.put("onAudioRemoved", OnAudioRemovedListener.class);
        PLAYBACK_EVENTS.put("onSourceLoaded", OnSourceLoadedListener.class);
        PLAYBACK_EVENTS.put("onPlaying", OnCastPlayingListener.class);
        PLAYBACK_EVENTS.put("onPaused", OnCastPausedListener.class);
        PLAYBACK_EVENTS.put("onPlaybackFinished", OnCastPlaybackFinishedListener.class);
    }

    private final DefaultEventBus listeners = new DefaultEventBus();
    /**
     * Null while detached; written by attach and detach, and read once per send.
     */
    private CastSession session;

    /**
     * Registers under CastService.class. The context is needed because error messages are routed
     * to its ErrorReporter.
     */
    public DefaultCastService(PlayerContext playerContext) {
        super(CastService.class, playerContext);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Without a session the command is dropped.
     */
    @Override
    public void sendMessage(String command, String... arguments) {
        // Reading the field once keeps the null check and the send on the same session even if
        // detach runs in between.
        CastSession session = this.session;
        if (session == null) {
            logger.debug("No cast session for {}", command);
            return;
        }
        // For example, sendMessage("seek", "12.5") sends {"command":"seek","args":["12.5"]}; every
        // argument goes out as a JSON string.
        JsonObject message = new JsonObject();
        message.addProperty("command", command);
        JsonArray args = new JsonArray();
        for (String argument : arguments) {
            args.add(argument);
        }
        message.add("args", args);
        session.sendMessage(NAMESPACE, message.toString());
    }

    /**
     * Commands go to this session's receiver and its messages come in from now on.
     */
    public void attach(CastSession session) {
        // A failure to register the callback is only logged. The session is still stored, so
        // commands go out even though replies may not arrive.
        try {
            session.setMessageReceivedCallbacks(NAMESPACE, this);
        } catch (IOException e) {
            logger.warn("Could not listen to the cast receiver", e);
        }
        // Attaching again overwrites the stored session; the earlier session's callback stays
        // registered unless detach ran first.
        this.session = session;
    }

    public void detach() {
        if (session == null) {
            return;
        }
        try {
            session.removeMessageReceivedCallbacks(NAMESPACE);
        } catch (IOException e) {
            logger.warn("Could not stop listening to the cast receiver", e);
        }
        // Cleared even when removing the callback failed, so later commands are dropped either
        // way.
        session = null;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String json) {
        try {
            // Any runtime failure while parsing or dispatching, such as malformed JSON or data of
            // the wrong class, is logged with the raw JSON instead of propagating into the Cast
            // callback.
            dispatchMessage(JsonConverter.getInstance().fromJson(json, CastMessage.class));
        } catch (RuntimeException e) {
            logger.warn("Invalid message from the cast receiver: {}", json, e);
        }
    }

    private void dispatchMessage(CastMessage message) {
        // Type 0 is a player state, type 1 a playback event, and every other type is treated as an
        // error; each case casts the data to the class it expects.
        switch (message.getType()) {
            case 0:
                listeners.dispatch(OnPlayerStateListener.class, new PlayerStateEvent((PlayerState) message.getData()));
                break;
            case 1:
                dispatchPlaybackEvent((CastPlaybackEvent) message.getData());
                break;
            default:
                CastErrorMessage error = (CastErrorMessage) message.getData();
                // Needs a context with an ErrorReporter registered; otherwise this throws a
                // NullPointerException, which onMessageReceived catches and logs.
                playerContext.getService(ErrorReporter.class)
                        .dispatchErrorEvent(new ErrorEvent(error.getCode(), error.getMessage(), null));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatchPlaybackEvent(CastPlaybackEvent playbackEvent) {
        Class<? extends EventListener> listenerClass = PLAYBACK_EVENTS.get(playbackEvent.getName());
        if (listenerClass == null) {
            logger.debug("Unhandled cast receiver event {}", playbackEvent.getName());
            return;
        }
        // Each listener has one method, whose parameter is the event type.
        Class<?> eventClass = listenerClass.getMethods()[0].getParameterTypes()[0];
        // The event class is filled from the data's JSON fields; missing or JSON-null data is
        // parsed from an empty object instead.
        JsonElement data = playbackEvent.getData();
        Object event = JsonConverter.getInstance().fromJson(
                data == null || data.isJsonNull() ? "{}" : data.toString(), eventClass);
        // The raw cast is needed because the map stores wildcard listener classes; the event class
        // comes from that listener's method parameter.
        listeners.dispatch((Class) listenerClass, (BitmovinPlayerEvent) event);
    }
}
