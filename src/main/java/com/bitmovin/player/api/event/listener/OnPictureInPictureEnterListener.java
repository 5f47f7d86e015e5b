/*
 * Callback interface for PictureInPictureEnterEvent, delivered through onPictureInPictureEnter as
 * an EventListener of that type.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;

public interface OnPictureInPictureEnterListener extends EventListener<PictureInPictureEnterEvent> {
    void onPictureInPictureEnter(PictureInPictureEnterEvent event);
}
