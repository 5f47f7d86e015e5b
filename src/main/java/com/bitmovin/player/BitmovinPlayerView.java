package com.bitmovin.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.api.event.EventHandler;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.FullscreenEnterEvent;
import com.bitmovin.player.api.event.data.FullscreenExitEvent;
import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;
import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;
import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureExitListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.services.events.DefaultEventBus;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PictureInPictureHandler;
import com.bitmovin.player.ui.PlayerUI;
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent;
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.util.ObjectUtils;
import com.bitmovin.player.vr.VrSurfaceListener;
import com.bitmovin.player.vr.VrView;
import com.bitmovin.player.vr.orientation.TouchOrientationProvider;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.lang.ref.WeakReference;

/**
 * View that displays the output of a {@link BitmovinPlayer} together with the player UI.
 */
@SuppressWarnings("unused")
public class BitmovinPlayerView extends FrameLayout implements UserInterfaceAPI<BitmovinPlayer>, EventHandler {

  private AspectRatioFrameLayout aspectRatioFrame;
  private BitmovinPlayer player;

  private VrView vrView;
  private TouchOrientationProvider orientationProvider;
  private PlayerUI playerUi;

  private PictureInPictureHandler pictureInPictureHandler;
  private FullscreenHandler fullscreenHandler;
  private CustomMessageHandler customMessageHandler;

  // poster image
  private ImageView posterImage;
  private AsyncTask posterTask;
  private boolean posterPersistent;

  private EventBus eventDispatcher;

  private View shutterView;
  private ViewGroup adContainer;

  public BitmovinPlayerView(Context context) {
    this(context, new PlayerConfiguration());
  }

  public BitmovinPlayerView(Context context, PlayerConfiguration config) {
    this(context, new BitmovinPlayer(context, config));
  }

  public BitmovinPlayerView(Context context, BitmovinPlayer player) {
    super(context);

    // In the layout editor, views, event bus and player are not created, so all these fields stay
    // null.
    if (isInEditMode()) {
      return;
    }

    initViews();

    // set player
    setPlayer(player);
  }

  public BitmovinPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Creates the view and a new player with a default configuration.
   *
   * @param context      the Android context
   * @param attrs        the attribute set
   * @param defStyleAttr the default style attribute
   */
  @SuppressWarnings("WeakerAccess")
  public BitmovinPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (isInEditMode()) {
      return;
    }

    initViews();

    // The styled attributes are obtained and recycled. The configuration returned is a fresh
    // default one.
    PlayerConfiguration config = readConfiguration(attrs, defStyleAttr, null);

    //set player
    setPlayer(new BitmovinPlayer(context, config));
  }

  private void initViews() {
    setBackgroundColor(Color.BLACK);

    LayoutInflater.from(getContext())
        .inflate(R.layout.view_bitmovin_player, this);

    // shutter view
    shutterView = findViewById(R.id.bmp_shutter);
    if (shutterView != null) {
      shutterView.setVisibility(View.VISIBLE);
    }

    // poster image
    posterImage = findViewById(R.id.poster_image);
    if (posterImage != null) {
      posterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
      posterImage.setVisibility(View.VISIBLE);
    }

    aspectRatioFrame = findViewById(R.id.bmp_content_frame);
    if (aspectRatioFrame != null) {
      aspectRatioFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    adContainer = findViewById(R.id.ad_container);
    adContainer.setBackgroundColor(Color.TRANSPARENT);

    // The event bus belongs to the view, not the player. Listeners added here survive player
    // swaps.
    eventDispatcher = new DefaultEventBus();
  }

  private PlayerConfiguration readConfiguration(AttributeSet attrs, int defStyleAttr, PlayerConfiguration config) {
    if (config == null) {
      config = new PlayerConfiguration();
    }

    // read xml attributes
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyleAttr, 0);

    a.recycle();

    return config;
  }

  /**
   * Sets the player on the player UI.
   * <p>
   * This method switches the player on the view and applies the player's configuration to it.
   *
   * @param player the new player instance to set on the UI, or <code>null</code> to clear the
   *               current player
   */
  @Override
  public void setPlayer(BitmovinPlayer player) {
    // in case there was a player with listeners registered before, we try to unregister them
    if (this.player != null) {
      // Listeners are detached from the previous player first, so its events no longer reach this
      // view after the swap.
      removePlayerListeners();

      // unset the ui and the surface
      this.player.setAdViewGroup(null);
      // The previous player's output surface and ad container are released so that it stops
      // drawing into this view's views.
      this.player.setSurface(null);
    }

    // attach the player to the view
    this.player = player;

    // A null player tears down the UI (deferred) and points the VR view at no surface listener.
    if (this.player == null) {
      // if player is null, we need to destroy all existing ui components
      updatePlayerUi(false);
      updateVrPlayer();
    } else {
      // if player is not null we apply its configuration to the view
      addPlayerListeners();
      this.player.setAdViewGroup(adContainer);
      applyPlayerConfig();
    }
  }

  private void addPlayerListeners() {
    player.addEventListener(videoSizeListener);
    player.addEventListener(sourceLoadedListener);
    player.addEventListener(renderFirstFrameListener);
    player.addEventListener(timeChangedListener);
    player.addEventListener(adStartedListener);
    player.addEventListener(configurationUpdatedListener);
  }

  private void removePlayerListeners() {
    player.removeEventListener(videoSizeListener);
    player.removeEventListener(sourceLoadedListener);
    player.removeEventListener(renderFirstFrameListener);
    player.removeEventListener(timeChangedListener);
    player.removeEventListener(adStartedListener);
    player.removeEventListener(configurationUpdatedListener);
  }

  private void applyPlayerConfig() {
    PlayerConfiguration config = getPlayer().getConfig();

    // player has a source
    if (config.getSourceItem() != null) {
      // The VR view is only set up once the configuration has a source item.
      updateVrPlayer();
    }

    // apply the style config
    applyStyle(config.getStyleConfiguration());
  }

  private void initPlayerUi() {
    if (playerUi == null) {
      // the ui only has to be created once, otherwise just update the player
      playerUi = new PlayerUI(this);
      playerUi.setCustomMessageHandler(customMessageHandler);
    } else {
      // if ui already exists we only have to set the player on it
      playerUi.setPlayer(player);
    }
  }

  private void setupVrView() {
    if (vrView == null) {
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      vrView = new VrView(getContext(), player);
      vrView.setLayoutParams(params);
      // Index 0 places the VR view beneath any other children of the content frame.
      aspectRatioFrame.addView(vrView, 0);
    }

    // With no player, the surface listener is cleared, so surface callbacks never reach a null
    // player.
    if (player == null) {
      vrView.setBitmovinSurfaceListener(null);
    } else {
      vrView.setBitmovinSurfaceListener(vrSurfaceListener);
    }
  }

  private void updateVrPlayer() {
    // On first use, the VR view is created with the current player and its surface listener
    // already set. That is why nothing else is done on that path.
    if (vrView == null) {
      setupVrView();
      return;
    }

    if (player == null) {
      vrView.setBitmovinSurfaceListener(null);
    } else {
      vrView.setBitmovinSurfaceListener(vrSurfaceListener);
    }
    vrView.setPlayerApi(player);
  }

  /**
   * Changes the visibility of the player UI.
   * <b>Note:</b>This method has no effect if the player UI has not been created
   *
   * @param uiVisible true to show the UI, false to hide it
   */
  @Override
  public void setUiVisible(boolean uiVisible) {
    if (playerUi == null) {
      return;
    }
    playerUi.setUiVisible(uiVisible);
  }

  /**
   * Returns if the player UI is visible or hidden
   *
   * @return if the player UI is visible
   */
  @Override
  public boolean isUiVisible() {
    if (playerUi == null) {
      return false;
    }
    return playerUi.isUiVisible();
  }

  /**
   * Returns the player instance.
   *
   * @return The wrapped {@link BitmovinPlayer} instance
   */
  @Override
  public BitmovinPlayer getPlayer() {
    return player;
  }

  /**
   * Handler to be able to customize the messages which will be shown.
   * <p>
   * The handler will be used to replace the default messages.
   *
   * @param customMessageHandler the handler providing the custom messages
   */
  @Override
  public void setCustomMessageHandler(CustomMessageHandler customMessageHandler) {
    // Kept, so a UI created later gets it too.
    this.customMessageHandler = customMessageHandler;
    if(playerUi == null) {
      return;
    }
    playerUi.setCustomMessageHandler(customMessageHandler);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Touches are only intercepted when both the UI and a touch orientation provider exist. With
    // no provider (no VR controller), children always get the events.
    if (playerUi != null && orientationProvider != null) {
      // A gesture that starts above the UI head end or below the UI bottom start goes to the UI
      // controls, not to the orientation provider.
      if (event.getAction() == MotionEvent.ACTION_DOWN &&
          (event.getY() < playerUi.getUiHeadEndPosition() ||
              event.getY() > playerUi.getUiBottomStartPosition())) {
              return false;
      }

      boolean isIntercepted = orientationProvider.onTouch(event);
      if (isIntercepted) {
        // If the provider consumed the event, the gesture is taken from the children. ACTION_UP is
        // the exception and is not intercepted, so children still see the end of the gesture.
        return event.getAction() != MotionEvent.ACTION_UP;
      }
      return super.onInterceptTouchEvent(event);
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Events the provider consumes are reported as handled here. Everything else falls through to
    // the default FrameLayout handling.
    if (orientationProvider != null) {
      boolean isTouched = orientationProvider.onTouch(event);
      if (isTouched) {
        return true;
      }
    }
    return super.onTouchEvent(event);
  }

  public void onStart() {
    if (player != null) {
      player.onStart();
    }
    if (vrView != null) {
      vrView.onAttach();
    }
  }

  public void onStop() {
    if (player != null) {
      player.onStop();
    }
    if (vrView != null) {
      vrView.onDetach();
    }
  }

  public void onPause() {
    if (fullscreenHandler != null) {
      fullscreenHandler.onPause();
    }

    if (player != null) {
      player.onPause();
    }
    if (vrView != null) {
      vrView.pause();
    }
  }

  public void onResume() {
    if (fullscreenHandler != null) {
      fullscreenHandler.onResume();
    }

    if (player != null) {
      player.onResume();
    }
    if (vrView != null) {
      vrView.resume();
    }
  }

  /**
   * Teardown releases the fullscreen handler, UI and ad views before destroying the player, then
   * stops the poster load and the VR view. Each field is nulled so that a repeated call is
   * harmless.
   */
  public void onDestroy() {
    if (fullscreenHandler != null) {
      fullscreenHandler.onDestroy();
      fullscreenHandler = null;
    }

    if (playerUi != null) {
      playerUi.destroy();
      playerUi = null;
    }

    if (adContainer != null) {
      adContainer.removeAllViews();
      adContainer = null;
    }

    if (player != null) {
      player.destroy();
      player = null;
    }

    // The poster load is cancelled so that it cannot set a bitmap after destruction.
    if (posterTask != null) {
      posterTask.cancel(true);
      posterTask = null;
    }

    if (vrView != null) {
      vrView.release();
      vrView = null;
    }
  }

  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, android.content.res.Configuration newConfig) {
    // The UI is hidden while in picture-in-picture and shown again on leaving it.
    setUiVisible(!isInPictureInPictureMode);
  }

  /**
   * Enters fullscreen mode. The {@link FullscreenHandler} must have been set beforehand. See {@link
   * #setFullscreenHandler(FullscreenHandler)} Once called successfully, {@link
   * OnFullscreenEnterListener#onFullscreenEnter(FullscreenEnterEvent)} will be triggered.
   */
  @Override
  public void enterFullscreen() {
    // Without a fullscreen handler, this call does nothing and no event is dispatched. With one,
    // the event is dispatched right after the request, whatever the handler did.
    if (fullscreenHandler != null) {
      fullscreenHandler.onFullscreenRequested();
      eventDispatcher.dispatch(OnFullscreenEnterListener.class, new FullscreenEnterEvent());
    }
  }

  /**
   * Exits the fullscreen mode. The {@link FullscreenHandler} must have been set beforehand. See
   * {@link #setFullscreenHandler(FullscreenHandler)} Once called successfully, {@link
   * OnFullscreenExitListener#onFullscreenExit(FullscreenExitEvent)} will be triggered.
   */
  @Override
  public void exitFullscreen() {
    if (fullscreenHandler != null) {
      fullscreenHandler.onFullscreenExitRequested();
      eventDispatcher.dispatch(OnFullscreenExitListener.class, new FullscreenExitEvent());
    }
  }

  /**
   * Returns whether the player is in fullscreen mode.
   *
   * @return Whether the player is in fullscreen mode.
   */
  @Override
  public boolean isFullscreen() {
    if (fullscreenHandler != null) {
      return fullscreenHandler.isFullScreen();
    } else {
      return false;
    }
  }

  @Override
  public void setPosterImage(String posterImageUrl, boolean persistent) {
    // The persistence flag is stored even when no URL is given or no poster view exists.
    posterPersistent = persistent;

    if (posterImage == null || posterImageUrl == null) {
      return;
    }

    // Any earlier poster load is cancelled, so a slower older load cannot overwrite the newer
    // poster.
    if (posterTask != null) {
      posterTask.cancel(true);
    }

    posterTask = new PosterImageTask(getResources().getAssets(), posterImage)
        .execute(posterImageUrl);
  }

  /**
   * Returns whether the UI is in PictureInPicture mode.
   *
   * @return Whether the UI is in PictureInPicture mode.
   */
  @Override
  public boolean isPictureInPicture() {
    if (pictureInPictureHandler != null) {
      return pictureInPictureHandler.isPictureInPicture();
    } else {
      return false;
    }
  }

  /**
   * Returns whether PictureInPicture is available on the running device.
   *
   * @return Whether PictureInPicture is available on the running device.
   */
  @Override
  public boolean isPictureInPictureAvailable() {
    if (pictureInPictureHandler != null) {
      return pictureInPictureHandler.isPictureInPictureAvailable();
    } else {
      return false;
    }
  }

  /**
   * Enters the picture in picture mode if it is available and not already active.
   */
  @Override
  public void enterPictureInPicture() {
    // The availability check also guarantees that pictureInPictureHandler is non-null when used
    // below.
    if (!isPictureInPictureAvailable() || isPictureInPicture()) {
      return;
    }

    // The enter event is dispatched before the handler switches modes. On exit, the order is
    // reversed: the handler acts first, then the event fires.
    eventDispatcher.dispatch(OnPictureInPictureEnterListener.class, new PictureInPictureEnterEvent());

    pictureInPictureHandler.enterPictureInPicture();
  }

  /**
   * Exits the picture in picture mode if it is currently active.
   */
  @Override
  public void exitPictureInPicture() {
    if (!isPictureInPictureAvailable() || !isPictureInPicture()) {
      return;
    }

    pictureInPictureHandler.exitPictureInPicture();

    eventDispatcher.dispatch(OnPictureInPictureExitListener.class, new PictureInPictureExitEvent());
  }

  @Override
  public void addEventListener(EventListener listener) {
    eventDispatcher.addListener(listener);
  }

  @Override
  public void removeEventListener(EventListener listener) {
    eventDispatcher.removeListener(listener);
  }

  /**
   * Sets a {@link FullscreenHandler}. The {@link FullscreenHandler} implementation takes care of
   * putting the player into fullscreen, and back into normal mode. See {@link #enterFullscreen}
   * and {@link #exitFullscreen} for details.
   *
   * @param fullscreenHandler A {@link FullscreenHandler} or null, if none is present.
   */
  public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
    // Events fire only on a change between no handler and some handler. Replacing one non-null
    // handler with another dispatches nothing.
    boolean wasNull = this.fullscreenHandler == null;
    this.fullscreenHandler = fullscreenHandler;

    if (wasNull && fullscreenHandler != null) {
      // a @link{com.bitmovin.player.ui.FullscreenHandler} had not been set before and now it has
      eventDispatcher.dispatch(OnFullscreenEnabledListener.class, new FullscreenEnabledEvent());
    } else if (!wasNull && fullscreenHandler == null) {
      // a @link{com.bitmovin.player.ui.FullscreenHandler} had been set before and now it is null
      eventDispatcher.dispatch(OnFullscreenDisabledListener.class, new FullscreenDisabledEvent());
    }
  }

  /**
   * Sets a {@link PictureInPictureHandler}. A change of the picture in picture availability is
   * dispatched as an event.
   *
   * @param pictureInPictureHandler A {@link PictureInPictureHandler} or null, if none is present.
   */
  public void setPictureInPictureHandler(PictureInPictureHandler pictureInPictureHandler) {
    // Availability is read before and after the swap. An event fires only when the two values
    // differ, and it carries the new availability.
    boolean wasAvailable = this.pictureInPictureHandler != null &&
        this.pictureInPictureHandler.isPictureInPictureAvailable();

    this.pictureInPictureHandler = pictureInPictureHandler;

    boolean isAvailable = pictureInPictureHandler != null &&
        pictureInPictureHandler.isPictureInPictureAvailable();

    if (wasAvailable != isAvailable) {
      eventDispatcher.dispatch(OnPictureInPictureAvailabilityChangedListener.class,
          new PictureInPictureAvailabilityChangedEvent(isAvailable));
    }
  }

  /**
   * Callers check that posterImage is non-null before calling this.
   */
  private void hidePosterImage() {
    if (posterTask != null) {
      posterTask.cancel(true);
      posterTask = null;
    }
    posterImage.setVisibility(View.INVISIBLE);
  }

  private void applyStyle(StyleConfiguration config) {
    // A missing style configuration counts as UI disabled.
    boolean uiEnabled = config != null && config.isUiEnabled();
    updatePlayerUi(uiEnabled);
  }

  private void updatePlayerUi(final boolean enabled) {
    // UI creation and destruction are deferred through the handler. Right after this call,
    // playerUi still holds its old value. The captured flag decides what happens when the posted
    // task runs.
    ObjectUtils.post(getHandler(), new Runnable() {
      @Override
      public void run() {
        // ui should be active
        if (enabled) {
          initPlayerUi();
        }
        // ui has to be destroyed
        else if (playerUi != null) {
          playerUi.destroy();
          playerUi = null;
        }
      }
    });
  }

  private VrSurfaceListener vrSurfaceListener = new VrSurfaceListener() {
    @Override
    public void onSurfaceChanged(Surface vrSurface) {
      // The new VR surface becomes the player's output, and the VR controller, which may be null,
      // becomes its renderer.
      player.setSurface(vrSurface);
      player.setVrRenderer(vrView.getVrController());

      // if vr is on create a TouchOrientationProvider
      if (vrView.getVrController() != null) {
        // A touch orientation provider exists only while a VR controller exists. The touch
        // handlers rely on it being null otherwise.
        orientationProvider = new TouchOrientationProvider();
        orientationProvider.enable();
      } else {
        orientationProvider = null;
      }
      player.setTouchOrientationProvider(orientationProvider);
    }
  };

  private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {
    @Override
    public void onVideoSizeChanged(VideoSizeChangedEvent event) {
      if (aspectRatioFrame != null) {
        aspectRatioFrame.setAspectRatio(event.getAspectRatio());
      }
    }
  };

  private OnRenderFirstFrameListener renderFirstFrameListener = new OnRenderFirstFrameListener() {
    @Override
    public void onRenderFirstFrame(RenderFirstFrameEvent event) {
      if (shutterView != null) {
        shutterView.setVisibility(View.INVISIBLE);
      }
    }
  };

  private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
    @Override
    public void onSourceLoaded(SourceLoadedEvent event) {
      SourceItem sourceItem = player.getConfig().getSourceItem();
      if (sourceItem != null && sourceItem.getPosterSource() != null) {
        setPosterImage(sourceItem.getPosterSource().getUrl(), sourceItem.isPosterPersistent());
      } else if (posterImage != null) {
        posterImage.setVisibility(View.INVISIBLE);
      }
    }
  };

  private OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
    @Override
    public void onTimeChanged(TimeChangedEvent event) {
      // Time events are posted to the view's handler, so the poster checks and view changes below
      // run on the thread that owns this view.
      ObjectUtils.post(getHandler(), () -> handleTimeChanged(event));
    }

    private void handleTimeChanged(TimeChangedEvent event) {
      // A persistent poster is never hidden by time updates. Player null and ad checks are made at
      // run time because the post may run after the player was swapped or destroyed.
      if (posterImage != null && !posterPersistent && player != null && !player.isAd()) {
        // The poster stays up while the time is still 0 and is hidden only once playback time
        // moves past 0. During ads it is left alone here; the ad-started listener decides instead.
        if (event.getTime() > 0) {
          hidePosterImage();
        }
      }
    }
  };

  private OnAdStartedListener adStartedListener = new OnAdStartedListener() {
    @Override
    public void onAdStarted(AdStartedEvent event) {
      if (posterImage != null && !posterPersistent) {
        hidePosterImage();
      }
    }
  };

  private OnConfigurationUpdatedListener configurationUpdatedListener = new OnConfigurationUpdatedListener() {
    @Override
    public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
      Configuration updatedConfig = event.getConfiguration();

      StyleConfiguration styleConfiguration = null;
      SourceItem sourceItem = null;
      VRConfiguration vrConfiguration = null;

      // Only the branch matching the concrete type of the updated configuration contributes. Any
      // other type leaves all three values null and changes nothing.
      if (updatedConfig instanceof PlayerConfiguration) {
        PlayerConfiguration playerConfig = (PlayerConfiguration) updatedConfig;
        styleConfiguration = playerConfig.getStyleConfiguration();
        sourceItem = playerConfig.getSourceItem();
      } else if (updatedConfig instanceof StyleConfiguration) {
        styleConfiguration = (StyleConfiguration) updatedConfig;
      } else if (updatedConfig instanceof SourceConfiguration) {
        sourceItem = ((SourceConfiguration) updatedConfig).getFirstSourceItem();
      } else if (updatedConfig instanceof VRConfiguration) {
        vrConfiguration = (VRConfiguration) updatedConfig;
      }

      // A source item's VR configuration takes precedence over any VR value set in the earlier
      // branches.
      if (sourceItem != null) {
        vrConfiguration = sourceItem.getVrConfiguration();
      }

      if (styleConfiguration != null) {
        applyStyle(styleConfiguration);
      }

      // A new source or VR setting re-applies the player to the VR view. A style-only update
      // leaves the VR view untouched.
      if (vrConfiguration != null || sourceItem != null) {
        updateVrPlayer();
      }
    }
  };

  private static class PosterImageTask extends AssetImageLoader {
    /**
     * A weak reference keeps a pending load from holding the image view alive after the view is
     * gone.
     */
    WeakReference<ImageView> imageViewRef;

    protected void setBitmap(Bitmap bitmap) {
      ImageView imageView = imageViewRef.get();
      // A cancelled task or a collected image view leaves the poster untouched.
      if (isCancelled() || imageView == null) {
        return;
      }

      if (bitmap == null) {
        imageView.setVisibility(View.INVISIBLE);
        return;
      }

      imageView.setImageBitmap(bitmap);
      imageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Object result) {
      // The loader's result is expected to be a Bitmap or null.
      setBitmap((Bitmap) result);
    }

    public PosterImageTask(AssetManager assetManager, ImageView imageView) {
      super(assetManager);
      imageViewRef = new WeakReference<>(imageView);
    }
  }
}
