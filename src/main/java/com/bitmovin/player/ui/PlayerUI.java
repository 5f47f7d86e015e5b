package com.bitmovin.player.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdClickedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdScheduledListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.util.ObjectUtils;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the web based player UI on top of the player view
 */
public class PlayerUI implements PlayerUIListener {

    /**
     * Used to keep the class's log messages clearly notated
     */
    private static final Logger logger = LoggerFactory.getLogger(PlayerUI.class);

    /**
     * Default used until a constructor reads the localized string.
     */
    private static String remoteDeviceName = "remote device";

    /**
     * View events to proxy and listen to.
     */
    private static final Class[] viewListenerTypes = {
        OnFullscreenEnabledListener.class,
        OnFullscreenDisabledListener.class,
        OnPictureInPictureAvailabilityChangedListener.class,
        OnFullscreenEnterListener.class,
        OnFullscreenExitListener.class,
    };

    /**
     * Player events to proxy and listen to.
     */
    private static final Class[] playerListenerTypes = {
        OnPlayListener.class,
        OnPausedListener.class,
        OnStallStartedListener.class,
        OnStallEndedListener.class,
        OnPlaybackFinishedListener.class,
        OnSeekListener.class,
        OnSeekedListener.class,
        OnTimeChangedListener.class,
        OnCastStartListener.class,
        OnCastTimeUpdatedListener.class,
        OnCastAvailableListener.class,
        OnCastPausedListener.class,
        OnCastPlayingListener.class,
        OnCastPlaybackFinishedListener.class,
        OnErrorListener.class,
        OnCueEnterListener.class,
        OnCueExitListener.class,
        OnSourceLoadedListener.class,
        OnSourceUnloadedListener.class,
        OnTimeShiftedListener.class,
        OnTimeShiftListener.class,
        OnDvrWindowExceededListener.class,
        OnMutedListener.class,
        OnUnmutedListener.class,
        OnSubtitleAddedListener.class,
        OnSubtitleChangedListener.class,
        OnSubtitleRemovedListener.class,
        OnAdStartedListener.class,
        OnAudioAddedListener.class,
        OnAdSkippedListener.class,
        OnAdErrorListener.class,
        OnAdFinishedListener.class,
        OnAdClickedListener.class,
        OnAdScheduledListener.class,
        OnVideoDownloadQualityChangedListener.class,
        OnVideoPlaybackQualityChangedListener.class,
        OnVideoQualityChangedListener.class,
        OnAudioQualityChangedListener.class,
        OnAudioDownloadQualityChangedListener.class,
        OnAudioPlaybackQualityChangedListener.class,
        OnAudioChangedListener.class,
        OnAudioRemovedListener.class,
        OnVRStereoChangedListener.class,
        OnVRViewingDirectionChangedListener.class,
        OnVRViewingDirectionChangeListener.class,
        OnReadyListener.class,
        OnPlayingListener.class
    };

    /**
     * Webview instance that is used to display the player ui
     */
    private WebView webView;

    /**
     * Player reference that is controlled by the player ui
     */
    private BitmovinPlayer player;

    /**
     * Player events that have been set before the ui has started
     */
    private List<BitmovinPlayerEvent> pendingEvents;

    /**
     * Url to the web file with javascript used to interface with the user
     */
    private String playerUiJs = "";

    /**
     * Url to the web file with CSS use to display the UI
     */
    private String playerUiCss = "";

    /**
     * Additional url to the web file with CSS use to display the UI
     * This URL will not override the file specified by {@link #playerUiCss}
     */
    private String supplementalPlayerUiCss = "";

    /**
     * List of Listener classes used in manual registration of the player listeners
     */
    private List<EventListener> playerEventListeners;

    /**
     * List of Listener classes used in manual registration of the view listeners
     */
    private List<EventListener> viewEventListeners;

    /**
     * Used to keep track of whether or not the ui is ready to receive events or not
     */
    private boolean isUiReady;

    /**
     * Height size of the UI head (top)
     */
    private double uiHeadSize;

    /**
     * Height size of the UI bottom
     */
    private double uiBottomSize;

    /**
     * Used to cache style configuration while the ui is loading
     */
    private StyleConfiguration pendingStyleConfiguration;

    private BitmovinPlayerView playerView;

    /**
     * Create an instance of the UI with the provided player and start listening.
     * This will initialize the web view for the ui.
     *
     * @param playerView bitmovin view that is hosting the UI
     */
    public PlayerUI(BitmovinPlayerView playerView) {
        this.playerView = playerView;
        // The list is synchronized so single add, size and remove(0) calls are atomic when events
        // arrive from more than one thread.
        this.pendingEvents = Collections.synchronizedList(new ArrayList<BitmovinPlayerEvent>());
        this.playerEventListeners = new ArrayList<>();
        this.viewEventListeners = new ArrayList<>();
        // remoteDeviceName is static, so the string from the most recently constructed instance's
        // context applies to all instances.
        remoteDeviceName = this.playerView.getContext().getString(R.string.remote_device);
        setup();
    }

    /**
     * Configure and setup all the elements necessary for the custom GUI.
     */
    public void setup() {
        // A repeated setup first lets go of the earlier WebView and listeners, so that setPlayer
        // below attaches the player and loads the page again.
        destroy();
        this.player = null;

        // A fresh WebView has to signal readiness again before events go to it.
        isUiReady = false;

        // Configure the webView and add it into the playerView
        webView = new WebView(playerView.getContext());
        // Transparent background, so the player view underneath shows through the UI.
        webView.setBackground(null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.addView(webView);

        // Support CSS3 and make it load up template correctly
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);

        // Listeners must be created before setPlayer, since setPlayer attaches the player listener
        // list.
        createPlayerListeners();
        addViewListeners();
        setPlayer(this.playerView.getPlayer());
    }

    /**
     * Set the player that is to be controlled by the UI
     *
     * @param player reference to a playable player
     */
    public void setPlayer(BitmovinPlayer player) {
        // Don't do anything if the player is the same instance
        if (this.player == player) {
            // The same instance also skips reloading the UI, so loadPlayerUi runs only when the
            // player actually changes.
            return;
        }

        // Remove event listeners to the old player instance
        removePlayerListeners();

        // Assign and add listeners to current player
        this.player = player;
        // The old listeners were already removed above, so a null player leaves nothing attached.
        if (this.player == null) {
            // Not passing a player can be used to clear the old instance
            return;
        }
        addPlayerListeners();

        // Restart casting if the new player is casting
        if (this.player.isCasting()) {
            // When the player is already casting at attach time, no cast-start event will come
            // from it. One is created here instead. The device name falls back to the localized
            // remote device string when there is no session or no device.
            CastSession castSession = CastContext.getSharedInstance(this.playerView.getContext()).getSessionManager().getCurrentCastSession();
            String deviceName = remoteDeviceName;
            if (castSession != null && castSession.getCastDevice() != null) {
                deviceName = castSession.getCastDevice().getFriendlyName();
            }
            // This is queued like any other event if the UI is not ready yet.
            dispatchEvent(new CastStartedEvent(deviceName));
        }

        loadPlayerUi();
    }

    private void loadPlayerUi() {
        // Requires a non-null player. setPlayer only calls this after its null check.
        StyleConfiguration styleConfig = this.player.getConfig().getStyleConfiguration();

        // Add css from configuration or use default
        if (URLUtil.isValidUrl(styleConfig.getPlayerUiCss())) {
            this.playerUiCss = styleConfig.getPlayerUiCss();
        }

        // Add supplemental css from configuration or use default
        if (URLUtil.isValidUrl(styleConfig.getSupplementalPlayerUiCss())) {
            this.supplementalPlayerUiCss = styleConfig.getSupplementalPlayerUiCss();
        }

        // Add js from configuration or use default
        if (URLUtil.isValidUrl(styleConfig.getPlayerUiJs())) {
            this.playerUiJs = styleConfig.getPlayerUiJs();
        }

        // Use software rendering on older Android versions
        if (Util.SDK_INT <= 17) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The CSS and JS URLs are passed to the bundled page as encoded query parameters.
        final String url = "file:///android_asset/player-ui.html" +
            "?uicss=" + ObjectUtils.encode(this.playerUiCss)
            + "&uijs=" + ObjectUtils.encode(this.playerUiJs)
            + "&supplementaluicss=" + ObjectUtils.encode(this.supplementalPlayerUiCss);

        // Attach a java script interface to communicate with the web view
        this.webView.removeJavascriptInterface("Android");
        PlayerUIJavaScriptInterface jsInterface = new PlayerUIJavaScriptInterface(this.player, this.playerView, this, this.player);
        this.webView.addJavascriptInterface(jsInterface, "Android");

        // Set the HTML for the PlayerUI to use
        Runnable loadUrlFunction = new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, because destroy may have cleared webView after
                // this was posted.
                if (webView == null) {
                    logger.debug("loadUrl: webView is null, so the url can not be loaded");
                    return;
                }
                webView.loadUrl(url);
            }
        };
        ObjectUtils.post(this.webView.getHandler(), loadUrlFunction);
    }

    /**
     * Removes all registered listeners and releases the web view
     */
    public void destroy() {
        // Listeners are detached before the WebView goes away. Nulling webView makes any runnables
        // already posted skip their work.
        this.removePlayerListeners();
        this.removeViewListeners();

        if (this.webView != null) {
            if (this.playerView != null) {
                this.playerView.removeView(this.webView);
            }
            this.webView.destroy();
            this.webView = null;
        }
        // Resetting these makes a later load compare against empty values again.
        this.playerUiJs = "";
        this.playerUiCss = "";
        this.supplementalPlayerUiCss = "";
    }

    @Override
    public void uiReady() {
        this.isUiReady = true;

        // Check if their is a pending style configuration and apply it
        if (this.pendingStyleConfiguration != null) {
            // The style is applied before queued events are flushed. If it switches to a new JS
            // file, isUiReady becomes false again, so the flush below returns early. The events
            // then wait for the next uiReady call.
            applyStyleConfiguration(this.pendingStyleConfiguration);
            this.pendingStyleConfiguration = null;
        }

        // Check if we have any events waiting to be flushed to the gui
        flushPendingEvents();

        // Request size information about the UI
        requestUiSizes();
    }

    @Override
    public void setUiSizes(double uiHeadSize, double uiBottomSize) {
        // Both stay zero until the web UI reports them, which makes the position getters fall back
        // to the WebView edges.
        this.uiHeadSize = uiHeadSize;
        this.uiBottomSize = uiBottomSize;
    }

    /**
     * Request the UI to send us the top and bottom heights of the ui
     */
    public void requestUiSizes() {
        sendJavascript("requestUiSizes();");
    }

    /**
     * Turn on and turn off the web view hosting the GUI
     *
     * @param visible hides the view if set false
     */
    public void setUiVisible(final boolean visible) {
        if (this.webView == null) {
            return;
        }

        // The change is posted to the main looper so the view is only touched on the UI thread,
        // whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        };
        ObjectUtils.post(handler, runnable);
    }

    public boolean isUiVisible() {
        if(this.webView == null) {
            return false;
        }
        return this.webView.getVisibility() == View.VISIBLE;
    }

    /**
     * @return bitmovin view port position for the end of the visible head
     */
    public double getUiHeadEndPosition() {
        // Example: top 0 and head size 48 give 48.
        return this.webView.getTop() + this.uiHeadSize;
    }

    /**
     * @return bitmovin view port position for the start of the visible bottom area
     */
    public double getUiBottomStartPosition() {
        // Example: top 0, height 600 and bottom size 80 give 520.
        return this.webView.getTop() + this.webView.getHeight() - this.uiBottomSize;
    }

    /**
     * Add a multi function handler to the UI for custom content loading
     *
     * @param handler the handler for javascript messages
     */
    public void setCustomMessageHandler(CustomMessageHandler handler) {
        if (this.webView == null) {
            return;
        }

        // Clear custom message handler
        this.webView.removeJavascriptInterface("BMPCustomMessageHandler");
        // The old interface is already gone at this point, so passing null or a handler without an
        // interface just clears it.
        if (handler == null || handler.getJavascriptInterface() == null) {
            return;
        }

        // add js interface to web view
        this.webView.addJavascriptInterface(handler.getJavascriptInterface(), "BMPCustomMessageHandler");
        handler.setWebView(this.webView);
    }

    /**
     * Creates the event listeners needed to catch events from the player.
     */
    private void createPlayerListeners() {
        // Cleared so that calling setup again does not pile up duplicate entries in the list.
        this.playerEventListeners.clear();
        createListenerProxies(playerEventListeners, playerListenerTypes);

        // Less than generic handlers for CastStartedEvent, CastStoppedEvent,
        // and CastWaitingForDeviceEvent to include device name if no device name is given.
        this.playerEventListeners.add(new OnCastStartedListener() {
            @Override
            public void onCastStarted(CastStartedEvent event) {
                // A missing device name is replaced with the localized default. The new event
                // keeps the original timestamp.
                if(event.getDeviceName() == null) {
                    long timestamp = event.getTimestamp();
                    event = new CastStartedEvent(remoteDeviceName);
                    event.setTimestamp(timestamp);
                }
                dispatchEvent(event);
                // Every cast start, and every cast stop below, is followed by a ReadyEvent sent
                // from here.
                dispatchEvent(new ReadyEvent());
            }
        });
        this.playerEventListeners.add(new OnCastStoppedListener() {
            @Override
            public void onCastStopped(CastStoppedEvent event) {
                dispatchEvent(event);
                dispatchEvent(new ReadyEvent());
            }
        });
        this.playerEventListeners.add(new OnCastWaitingForDeviceListener() {
            @Override
            public void onCastWaitingForDevice(CastWaitingForDeviceEvent event) {
                if(event.getCastPayload().getDeviceName() == null) {
                    long timestamp = event.getTimestamp();
                    event = new CastWaitingForDeviceEvent(remoteDeviceName, event.getCastPayload().getCurrentTime());
                    event.setTimestamp(timestamp);
                }
                dispatchEvent(event);
            }
        });
        this.playerEventListeners.add(new OnConfigurationUpdatedListener() {
            @Override
            public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
                // Retrieve the style configuration from the updated configuration
                StyleConfiguration styleConfiguration = null;
                // The updated configuration may be a full PlayerConfiguration or just a
                // StyleConfiguration. Any other type is ignored.
                if(event.getConfiguration() instanceof PlayerConfiguration) {
                    styleConfiguration = ((PlayerConfiguration)event.getConfiguration()).getStyleConfiguration();
                }
                if(event.getConfiguration() instanceof StyleConfiguration) {
                    styleConfiguration = (StyleConfiguration)event.getConfiguration();
                }

                // Check if the configuration is have a style configuration
                if(styleConfiguration == null) {
                    return;
                }

                // Apply the updated style configuration
                PlayerUI.this.applyStyleConfiguration(styleConfiguration);
            }
        });
        this.playerEventListeners.add(new OnAdBreakStartedListener() {
            @Override
            public void onAdBreakStarted(AdBreakStartedEvent event) {
                // Hides the web view while ad plays and send the ad started event
                PlayerUI.this.webView.setVisibility(View.INVISIBLE);
                PlayerUI.this.dispatchEvent(event);
            }
        });
        this.playerEventListeners.add(new OnAdBreakFinishedListener() {
            @Override
            public void onAdBreakFinished(AdBreakFinishedEvent event) {
                // Shows the web view again after the ad and send the ad finished event
                PlayerUI.this.webView.setVisibility(View.VISIBLE);
                PlayerUI.this.dispatchEvent(event);
            }
        });

        // Create view event listener proxies
        this.viewEventListeners.clear();
        createListenerProxies(viewEventListeners, viewListenerTypes);
    }

    /**
     * Removes all registered player event listeners from the player. Used to remove old player instance listeners
     */
    private void removePlayerListeners() {
        if (player == null) {
            return;
        }
        for (EventListener listener : this.playerEventListeners) {
            player.removeEventListener(listener);
        }
    }

    /**
     * Removes all registered view event listeners from the BitmovinPlayerView. Used to remove listeners
     */
    private void removeViewListeners() {
        if (playerView == null) {
            return;
        }
        for (EventListener listener : this.viewEventListeners) {
            playerView.removeEventListener(listener);
        }
    }

    /**
     * Adds all registered view event listeners to the BitmovinPlayerView. Used to update the UI when view changes
     */
    private void addViewListeners() {
        for (EventListener listener : this.viewEventListeners) {
            playerView.addEventListener(listener);
        }
    }

    /**
     * Adds all registered player event listeners to the player. Used to update the UI when values change in the player
     */
    private void addPlayerListeners() {
        for (EventListener listener : this.playerEventListeners) {
            player.addEventListener(listener);
        }
    }

    /**
     * Updating changed styles on an already created style
     *
     * @param styleConfiguration used to apply changes to the wrapper
     */
    private void applyStyleConfiguration(StyleConfiguration styleConfiguration) {
        // Only the latest configuration received before the UI is ready is kept. Earlier ones are
        // overwritten.
        if (!this.isUiReady) {
            // Store configuration to apply when ui is setup
            this.pendingStyleConfiguration = styleConfiguration;
            return;
        }

        String newUiCssUrl = styleConfiguration.getPlayerUiCss();
        String newUiSupplementalCssUrl = styleConfiguration.getSupplementalPlayerUiCss();
        // Treat a null value as empty
        if (newUiSupplementalCssUrl == null) {
            newUiSupplementalCssUrl = "";
        }
        String newUiJsUrl = styleConfiguration.getPlayerUiJs();

        String markupToApply = "";
        // The main CSS URL only changes to a different valid URL. The supplemental URL may also be
        // cleared with an empty or null value. Both current values are always sent together in one
        // setUiCss call, so an unchanged one is re-sent as it is.
        boolean updateCssUrl = URLUtil.isValidUrl(newUiCssUrl) && !ObjectUtils.areEqual(newUiCssUrl, this.playerUiCss);
        // Only update supplemental css URL if it is either empty or a valid URL
        boolean updateSupplementalCssUrl = (newUiSupplementalCssUrl.isEmpty()
            || URLUtil.isValidUrl(newUiSupplementalCssUrl))
            && !ObjectUtils.areEqual(newUiSupplementalCssUrl, this.supplementalPlayerUiCss);

        if (updateCssUrl || updateSupplementalCssUrl) {
            this.playerUiCss = updateCssUrl ? newUiCssUrl : this.playerUiCss;
            this.supplementalPlayerUiCss = updateSupplementalCssUrl ? newUiSupplementalCssUrl : this.supplementalPlayerUiCss;
            markupToApply += "setUiCss('" + this.playerUiCss + "', '" + this.supplementalPlayerUiCss + "');";
        }

        // isValidUrl is false for null, so newUiJsUrl is non-null by the time equals is called.
        if (URLUtil.isValidUrl(newUiJsUrl) && !newUiJsUrl.equals(this.playerUiJs)) {
            this.playerUiJs = newUiJsUrl;
            // Because a new UI javascript file will be loaded, we can consider the UI to be not ready.
            // Once it signals that it is ready again, the additional CSS rules will be applied again.
            this.isUiReady = false;
            markupToApply += "setUiJs('" + this.playerUiJs + "');";
        }

        // Nothing is sent when neither the CSS nor the JS changed.
        if (markupToApply.length() < 1) {
            return;
        }

        sendJavascript(markupToApply);
    }

    /**
     * Flush all the pending events into the GUI
     * This can be called is the GUI becomes ready before any of the events have been set
     */
    private void flushPendingEvents() {
        if (!isUiReady) {
            return;
        }

        // The size is checked again on each pass, so events added while flushing are drained in
        // the same loop.
        while (pendingEvents.size() > 0) {
            emitEventToGui(this.pendingEvents.remove(0));
        }
    }

    /**
     * Emits an event to GUI immediately if possible. Checks to see if the ui is loaded before accepting the event
     *
     * @param event the event to be dispatched to the ui. Will be cached before GUI is ready
     */
    private void dispatchEvent(BitmovinPlayerEvent event) {
        // Once anything is queued, later events are queued too, even if the UI is ready. This
        // keeps delivery in the order the events arrived, because flushPendingEvents drains the
        // queue front first.
        if (!this.isUiReady || this.pendingEvents.size() > 0) {
            // We cannot display events before the UI is ready or when events are pending for dispatching
            this.pendingEvents.add(event);
            return;
        }

        // Send received event to the PlayerUI
        emitEventToGui(event);
    }

    /**
     * Send the specified event to the related event handler in the player ui
     *
     * @param event bitmovin event to listen to
     */
    private void emitEventToGui(BitmovinPlayerEvent event) {
        String eventName = getEventName(event.getClass());
        String eventJSON = ObjectUtils.encode(JsonConverter.getInstance().toJson(event));
        final String script = "fireEvent('" + eventName + "', '" + eventJSON + "');";
        sendJavascript(script);

        logger.debug("emitEventToGui. calling: " + script + " with: " + JsonConverter.getInstance().toJson(event));
    }

    /**
     * Runs the given javascript in the web ui view.
     *
     * @param script java script to run in the web ui view.
     */
    private void sendJavascript(final String script) {
        Runnable sendJsToWebView = new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    logger.debug("sendJsToWebView. webView is null, so the js can not be send");
                    return;
                }
                // evaluateJavascript exists from KitKat on. Older versions run the script through
                // a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        };
        ObjectUtils.post(this.webView != null ? this.webView.getHandler() : null, sendJsToWebView);
    }

    /**
     * Creates the name needed to send a specified event to the UI for listening.
     *
     * @param eventClass class defining the event to send to the javascript ui
     * @return name of the event handler in the web ui
     */
    private <T extends BitmovinPlayerEvent> String getEventName(Class<T> eventClass) {
        // The result must match a handler name in the web UI. Example: TimeChangedEvent gives
        // onTimeChanged. Every occurrence of "Event" in the simple name is removed.
        return "on" + eventClass.getSimpleName().replace("Event", "");
    }

    /**
     * Will create proxy instances for specified listener types.
     * Use anonymous classes for specialized handling, use this as a fallback for all other listeners.
     *
     * @param listenerInstances list to push the created proxies into
     * @param listenerClasses the listener types to create proxies for
     */
    private void createListenerProxies(List<EventListener> listenerInstances, Class... listenerClasses) {
        // Proxies are defined in the context's class loader, and each one implements exactly one
        // listener interface.
        final ClassLoader classLoader = playerView.getContext().getClassLoader();
        for (final Class listenerClass : listenerClasses) {
            // Convert the listener class name to camelcase and remove listener
            // OnTimeChangedListener -> onTimeChanged
            final String listenerName = listenerClass.getSimpleName();
            // Worked example: OnCastStartListener becomes onCastStartListener here, then
            // onCastStart after the next line. The replace removes every occurrence of "Listener",
            // not only the suffix.
            String methodNameCamel = Character.toLowerCase(listenerName.charAt(0)) + listenerName.substring(1);
            methodNameCamel = methodNameCamel.replace("Listener", "");
            final String finalMethodName = methodNameCamel;

            // Create an event receiver to pass event to the UI
            listenerInstances.add((EventListener) Proxy.newProxyInstance(classLoader, new Class[]{listenerClass},
                new InvocationHandler() {
                    // Every proxy gets its own random hash, and equals below is identity, so a
                    // proxy is only ever equal to itself. Removing a listener by equality
                    // therefore matches only the same instance that was added, never a proxy for
                    // another listener type.
                    private final int hash = UUID.randomUUID().hashCode();

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String calledMethodName = method.getName();

                        // Only the method whose name is derived from the interface name forwards
                        // the event. Any other interface method falls through and returns null.
                        if (calledMethodName.equals(finalMethodName)) {
                            // The event was called, so pass it to the UI.
                            dispatchEvent((BitmovinPlayerEvent) args[0]);
                            return null;
                        } else if (calledMethodName.equals("hashCode")) {
                            return hash;
                        } else if (calledMethodName.equals("equals")) {
                            return proxy == args[0];
                        } else if (calledMethodName.equals("toString")) {
                            return finalMethodName;
                        }
                        return null;
                    }
                }));
        }
    }
}
