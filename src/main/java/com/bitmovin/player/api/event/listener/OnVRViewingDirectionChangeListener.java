/*
 * Callback interface for VRViewingDirectionChangeEvent, delivered through
 * onVRViewingDirectionChange as an EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;

public interface OnVRViewingDirectionChangeListener extends EventListener<VRViewingDirectionChangeEvent> {
    void onVRViewingDirectionChange(VRViewingDirectionChangeEvent event);
}
