package com.bitmovin.player.exoplayer.window;

/**
 * Supplies the seekable window of the current source, or null while there is none.
 */
public interface WindowProvider {
    WindowInfo getWindowInfo();
}
