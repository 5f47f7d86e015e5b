/*
 * Adds nothing to BitmovinPlayerEvent; the distinct type is what listeners subscribe to.
 */
package com.bitmovin.player.api.event.data;

public class TimeShiftEvent extends BitmovinPlayerEvent {
}
