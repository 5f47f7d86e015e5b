/*
 * Receives "onGetAvailableVideoQualities" receiver events; DefaultCastService parses the data into
 * the parameter type of this interface's method.
 */
package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;

public interface OnGetAvailableVideoQualitiesListener extends EventListener<GetAvailableVideoQualitiesEvent> {
    void onGetAvailableVideoQualities(GetAvailableVideoQualitiesEvent event);
}
