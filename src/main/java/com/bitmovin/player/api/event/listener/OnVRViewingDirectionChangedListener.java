/*
 * Callback interface for VRViewingDirectionChangedEvent, delivered through
 * onVRViewingDirectionChanged as an EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;

public interface OnVRViewingDirectionChangedListener extends EventListener<VRViewingDirectionChangedEvent> {
    void onVRViewingDirectionChanged(VRViewingDirectionChangedEvent event);
}
