/*
 * Marker event with no payload beyond the timestamp it inherits.
 */
package com.bitmovin.player.api.event.data;

public class AdSkippedEvent extends BitmovinPlayerEvent {
}
