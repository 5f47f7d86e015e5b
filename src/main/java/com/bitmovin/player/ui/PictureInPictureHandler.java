package com.bitmovin.player.ui;

/**
 * Implemented by the app to switch into and out of picture-in-picture.
 */
public interface PictureInPictureHandler {
    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();

    void enterPictureInPicture();

    void exitPictureInPicture();
}
