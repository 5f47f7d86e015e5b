/*
 * Carries no data of its own; the subclass type is the whole signal.
 */
package com.bitmovin.player.api.event.data;

public class DvrWindowExceededEvent extends BitmovinPlayerEvent {
}
