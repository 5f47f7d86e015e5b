package com.bitmovin.player.api.event.data;

/**
 * Base of every player event. The event bus stamps the time again right before each listener is
 * called; events reach the web UI as JSON, so subclasses hold plain values.
 */
public abstract class BitmovinPlayerEvent {

    /**
     * Wall-clock epoch milliseconds at construction; setTimestamp replaces it, so it is not fixed.
     */
    private long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
