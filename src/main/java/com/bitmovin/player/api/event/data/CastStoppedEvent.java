/*
 * Fieldless event; its meaning rests wholly on the class listeners receive.
 */
package com.bitmovin.player.api.event.data;

public class CastStoppedEvent extends BitmovinPlayerEvent {
}
