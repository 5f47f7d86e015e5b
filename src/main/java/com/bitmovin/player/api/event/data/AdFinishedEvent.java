/*
 * Empty event type: no fields, no constructor arguments, only the inherited timestamp.
 */
package com.bitmovin.player.api.event.data;

public class AdFinishedEvent extends BitmovinPlayerEvent {
}
