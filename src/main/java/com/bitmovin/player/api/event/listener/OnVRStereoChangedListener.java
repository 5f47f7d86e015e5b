/*
 * Callback interface through which a listener receives each VRStereoChangedEvent via
 * onVRStereoChanged.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRStereoChangedEvent;

public interface OnVRStereoChangedListener extends EventListener<VRStereoChangedEvent> {
    void onVRStereoChanged(VRStereoChangedEvent event);
}
