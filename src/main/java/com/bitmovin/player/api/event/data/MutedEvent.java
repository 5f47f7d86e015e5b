/*
 * Carries no data of its own, only the timestamp from BitmovinPlayerEvent.
 */
package com.bitmovin.player.api.event.data;

public class MutedEvent extends BitmovinPlayerEvent {
}
