/*
 * Callback interface for PictureInPictureAvailabilityChangedEvent; implementers get the event
 * object passed to onPictureInPictureAvailabilityChanged and nothing else.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;

public interface OnPictureInPictureAvailabilityChangedListener extends EventListener<PictureInPictureAvailabilityChangedEvent> {
    void onPictureInPictureAvailabilityChanged(PictureInPictureAvailabilityChangedEvent event);
}
