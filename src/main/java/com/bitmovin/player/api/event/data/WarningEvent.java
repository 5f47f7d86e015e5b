/*
 * Event pairing an int code with a message, like ErrorEvent but without the extra data object.
 */
package com.bitmovin.player.api.event.data;

public class WarningEvent extends BitmovinPlayerEvent {

    private int code;
    private String message;

    public WarningEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
