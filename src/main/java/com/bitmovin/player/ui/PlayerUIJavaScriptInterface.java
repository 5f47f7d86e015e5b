/*
 * Each @JavascriptInterface method can be called from the page's script. Every one except
 * setUiSizes hands its action to ObjectUtils.post with a null handler, so it runs later on the
 * main thread instead of the calling thread.
 */
package com.bitmovin.player.ui;

import android.webkit.JavascriptInterface;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.util.ObjectUtils;

/**
 * The "Android" bridge of the web UI: what the page calls. Calls arrive on the page's thread and
 * reach the player on the main thread.
 */
public class PlayerUIJavaScriptInterface {

    private final BitmovinPlayer player;
    private final BitmovinPlayerView playerView;
    private final PlayerUIListener listener;

    public PlayerUIJavaScriptInterface(BitmovinPlayer player, BitmovinPlayerView playerView, PlayerUIListener listener,
                                       PlayerAPI playerApi) {
        this.player = player;
        this.playerView = playerView;
        this.listener = listener;
    }

    @JavascriptInterface
    public void uiReady() {
        ObjectUtils.post(null, listener::uiReady);
    }

    @JavascriptInterface
    public void setUiSizes(double uiHeadSize, double uiBottomSize) {
        // Called directly on the page's thread, so the listener must accept a call off the main
        // thread.
        listener.setUiSizes(uiHeadSize, uiBottomSize);
    }

    @JavascriptInterface
    public void play() {
        ObjectUtils.post(null, player::play);
    }

    @JavascriptInterface
    public void pause() {
        ObjectUtils.post(null, player::pause);
    }

    @JavascriptInterface
    public void enterFullscreen() {
        ObjectUtils.post(null, playerView::enterFullscreen);
    }

    @JavascriptInterface
    public void exitFullscreen() {
        ObjectUtils.post(null, playerView::exitFullscreen);
    }
}
