package com.bitmovin.player.ui;

/**
 * Told by the web UI when it is ready for events and how tall its top and bottom controls are.
 */
public interface PlayerUIListener {
    void uiReady();

    void setUiSizes(double uiHeadSize, double uiBottomSize);
}
