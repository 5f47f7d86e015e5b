/*
 * Contract, implemented by ErrorEventEmitter, for resolving code messages and for reporting errors
 * and warnings either by code or as a prebuilt error event.
 */
package com.bitmovin.player.services.errors;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.services.CastComponent;

public interface ErrorReporter extends CastComponent {
    String getMessage(int errorCode, String... params);

    void reportError(int errorCode, Object data, String... params);

    void dispatchErrorEvent(ErrorEvent event);

    void reportWarning(int warningCode, String... params);
}
