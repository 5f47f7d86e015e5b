/*
 * Marker event whose class alone is the message; no payload is stored.
 */
package com.bitmovin.player.api.event.data;

public class ReadyEvent extends BitmovinPlayerEvent {
}
