package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.vr.VRContentType;

/**
 * {@code RelativeLayout} that hosts either a plain {@link SurfaceView} or a VR rendering view and
 * forwards the rendering {@link Surface} to a listener.
 */
public class VrView extends RelativeLayout {

    /**
     * At most one of vrView and surfaceView is the current child; isVrRendering() is decided only
     * by whether vrView is non-null.
     */
    private VrGlView vrView;
    private Context context;
    private SurfaceView surfaceView;
    private PlayerAPI playerApi;
    private VrSurfaceListener surfaceListener;

    public VrView(Context context, PlayerAPI playerApi) {
        super(context);
        init(context, playerApi);
    }

    /**
     * Enables or disables VR rendering manually.
     *
     * @param enable Whether to enable or disable VR rendering.
     */
    public void setVrRendering(boolean enable) {
        // Returns early when the mode is unchanged, so the current view and its Surface are not
        // torn down and rebuilt.
        if (isVrRendering() == enable) {
            return;
        }
        if (enable) {
            showVrView();
        } else {
            showSurfaceView();
        }
    }

    /**
     * Updates the PlayerAPI instance rendering is based on and re-applies the source configuration.
     *
     * @param playerApi The PlayerAPI instance to use playback information needed for rendering from.
     */
    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
        // This runs even when VR is already showing, which builds a new VrGlView for the new
        // player instance.
        applySourceConfig();
    }

    /**
     * Returns whether the {@link VrView} is currently using VR rendering (enabled) or a normal
     * surfaceView (disabled).
     *
     * @return Whether VR rendering is enabled.
     */
    public boolean isVrRendering() {
        return vrView != null;
    }

    /**
     * @return The renderer of the current VR view, or {@code null} if VR rendering is disabled.
     */
    public VrRenderer getVrController() {
        if (isVrRendering()) {
            return vrView.getVrController();
        } else {
            return null;
        }
    }

    /**
     * Resumes the VR view, if present.
     */
    public void resume() {
        if (vrView != null) {
            vrView.onResume();
        }
    }

    /**
     * Pauses the VR view, if present.
     */
    public void pause() {
        if (vrView != null) {
            vrView.onPause();
        }
    }

    /**
     * Removes the listener and all child views and drops the VR view and the surface view.
     */
    public void release() {
        // The listener is cleared first, so surface callbacks caused by removing the children are
        // not forwarded.
        setBitmovinSurfaceListener(null);
        removeAllViews();
        if (vrView != null) {
            // The VR view is paused before its reference is dropped, so its rendering stops.
            vrView.onPause();
            vrView = null;
        }
        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    private void init(Context context, PlayerAPI playerApi) {
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        setPlayerApi(playerApi);
    }

    /**
     * Shows the VR view if the source defines a VR content type other than NONE, otherwise a
     * plain surface view.
     */
    public void applySourceConfig() {
        // Any null along this chain selects the plain surface view.
        if (playerApi != null
                && playerApi.getConfig().getSourceItem() != null
                && playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != null
                && playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            showVrView();
        } else {
            showSurfaceView();
        }
    }

    private void showSurfaceView() {
        // Removing the old child destroys its Surface, so the listener can receive null before the
        // new Surface arrives.
        removeAllViews();
        if (vrView != null) {
            vrView.onPause();
            vrView = null;
        }

        surfaceView = new SurfaceView(context);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The Surface reaches the listener only once it exists, not when the view is
                // added.
                notifySurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // null tells the listener the previous Surface must no longer be used.
                notifySurface(null);
            }
        });
        addView(surfaceView);
    }

    private void showVrView() {
        removeAllViews();
        if (surfaceView != null) {
            surfaceView = null;
        }

        // The view is built with the playerApi held at this moment.
        vrView = new VrGlView(context, playerApi);
        vrView.setBackgroundColor(Color.TRANSPARENT);
        vrView.setSurfaceListener(new VrGlView.SurfaceListener() {
            @Override
            public void onSurface(Surface surface) {
                notifySurface(surface);
            }
        });
        addView(vrView);
    }

    private void notifySurface(final Surface surface) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(surface);
        }
    }

    /**
     * Sets the listener that receives the {@link android.view.Surface} used for rendering.
     */
    public void setBitmovinSurfaceListener(VrSurfaceListener listener) {
        // Only one listener is kept; passing null stops all surface notifications.
        surfaceListener = listener;
    }
}
