package com.bitmovin.player.cast.data.message;

/**
 * A message from the cast receiver: type 0 carries a PlayerState, 1 a CastPlaybackEvent and 2 a
 * CastErrorMessage.
 */
public class CastMessage {

    private int type;
    /**
     * Typed Object because its class depends on type; check getType before casting.
     */
    private Object data;

    public CastMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
