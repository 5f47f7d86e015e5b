package com.bitmovin.player.ui;

import android.webkit.WebView;

/**
 * Exposes an app object to the web UI as the JavaScript interface "BMPCustomMessageHandler", so
 * a custom UI can exchange messages with the app.
 */
public class CustomMessageHandler {

    private final Object javascriptInterface;
    /**
     * Null until setWebView is called, since the web view can be attached after construction.
     */
    private WebView webView;

    public CustomMessageHandler(Object javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    public Object getJavascriptInterface() {
        return javascriptInterface;
    }

    /**
     * The web view the interface is attached to.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
