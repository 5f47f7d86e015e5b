/*
 * Callback interface for PictureInPictureExitEvent, delivered through onPictureInPictureExit as an
 * EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;

public interface OnPictureInPictureExitListener extends EventListener<PictureInPictureExitEvent> {
    void onPictureInPictureExit(PictureInPictureExitEvent event);
}
