package com.bitmovin.player.api;

import com.bitmovin.player.ui.CustomMessageHandler;

/**
 * What the player view offers: its player, the web UI, fullscreen, picture-in-picture and the
 * poster.
 */
public interface UserInterfaceAPI<T> {
    /**
     * T is the player type the view is bound to; setPlayer and getPlayer share it.
     */
    void setPlayer(T player);

    T getPlayer();

    void setUiVisible(boolean uiVisible);

    boolean isUiVisible();

    void setCustomMessageHandler(CustomMessageHandler customMessageHandler);

    void enterFullscreen();

    void exitFullscreen();

    boolean isFullscreen();

    /**
     * One call sets both the poster URL and whether it persists.
     */
    void setPosterImage(String posterImageUrl, boolean persistent);

    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();

    void enterPictureInPicture();

    void exitPictureInPicture();
}
