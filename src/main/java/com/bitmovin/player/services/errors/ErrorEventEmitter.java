/*
 * Turns numeric error and warning codes into localized messages and publishes them as ErrorEvent
 * or WarningEvent on the player's EventBus. reportError and reportWarning build the event from the
 * code's formatted message, then hand it to the matching dispatch method, which delivers it to
 * OnErrorListener or OnWarningListener listeners.
 */
package com.bitmovin.player.services.errors;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.services.PlayerContext;
import com.bitmovin.player.services.PlayerService;
import com.bitmovin.player.services.events.EventBus;

public class ErrorEventEmitter extends PlayerService implements ErrorReporter {

    /**
     * Android context used only to resolve the string resources behind each message.
     */
    private Context context;

    public ErrorEventEmitter(PlayerContext playerContext, Context context) {
        super(ErrorReporter.class, playerContext);

        this.context = context;
    }

    @Override
    public String getMessage(int errorCode, String... params) {
        return ErrorMessages.formatMessage(context, errorCode, params);
    }

    @Override
    public void reportError(int errorCode, Object data, String... params) {
        dispatchErrorEvent(new ErrorEvent(errorCode, getMessage(errorCode, params), data));
    }

    @Override
    public void dispatchErrorEvent(ErrorEvent event) {
        // Events are dropped without notice while the service is detached or no EventBus is
        // registered.
        if (!canDispatch())
            return;

        getEventService().dispatch(OnErrorListener.class, event);
    }

    @Override
    public void reportWarning(int warningCode, String... params) {
        dispatchWarningEvent(new WarningEvent(warningCode, getMessage(warningCode, params)));
    }

    public void dispatchWarningEvent(WarningEvent event) {
        if (!canDispatch())
            return;

        getEventService().dispatch(OnWarningListener.class, event);
    }

    private boolean canDispatch() {
        return isAttached() && getEventService() != null;
    }

    /**
     * Looked up on every call rather than cached, so a bus registered after construction is still
     * found.
     */
    private EventBus getEventService() {
        return playerContext.getService(EventBus.class);
    }
}
