/*
 * Read-only error report from the cast receiver, holding a numeric code and a message text.
 */
package com.bitmovin.player.cast.data.message;

public class CastErrorMessage {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
