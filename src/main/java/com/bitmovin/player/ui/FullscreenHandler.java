package com.bitmovin.player.ui;

/**
 * Implemented by the app to switch its layout into and out of fullscreen.
 */
public interface FullscreenHandler {
    void onFullscreenRequested();

    void onFullscreenExitRequested();

    boolean isFullScreen();

    void onPause();

    void onResume();

    void onDestroy();
}
