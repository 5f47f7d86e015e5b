/*
 * Fieldless event; listeners learn nothing beyond its type and inherited timestamp.
 */
package com.bitmovin.player.api.event.data;

public class CastAvailableEvent extends BitmovinPlayerEvent {
}
