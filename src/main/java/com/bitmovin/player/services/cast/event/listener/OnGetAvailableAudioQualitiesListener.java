/*
 * Receives "onGetAvailableAudioQualities" receiver events; DefaultCastService parses the data into
 * the parameter type of this interface's method.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;

public interface OnGetAvailableAudioQualitiesListener extends EventListener<GetAvailableAudioQualitiesEvent> {
    void onGetAvailableAudioQualities(GetAvailableAudioQualitiesEvent event);
}
