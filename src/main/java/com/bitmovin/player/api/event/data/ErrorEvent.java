/*
 * Event bundling an int code, a message and an untyped data object. The getters return exactly
 * what the constructor received, and data may be any object or null.
 */
package com.bitmovin.player.api.event.data;

public class ErrorEvent extends BitmovinPlayerEvent {

    private int code;
    private String message;
    private Object data;

    public ErrorEvent(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
