/*
 * Adds no fields to BitmovinPlayerEvent; its type alone identifies the event.
 */
package com.bitmovin.player.ui.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public class FullscreenDisabledEvent extends BitmovinPlayerEvent {
}
