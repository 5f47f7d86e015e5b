/*
 * Builds its GlVrRenderer in the constructor and forwards the Surface the renderer reports as
 * ready to whatever SurfaceListener is set at that moment. A surface reported before any listener
 * is set is dropped.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.bitmovin.player.api.PlayerAPI;

/**
 * The GL view of VR playback: an OpenGL ES 2 surface drawn by a GlVrRenderer for the player.
 */
public class VrGlView extends GLSurfaceView {

    public interface SurfaceListener {
        void onSurface(Surface surface);
    }

    private final GlVrRenderer renderer;
    private SurfaceListener surfaceListener;

    public VrGlView(Context context, PlayerAPI playerApi) {
        super(context);
        renderer = new GlVrRenderer(playerApi);
        renderer.setReadyListener(new ReadyListener() {
            @Override
            public void onSurfaceReady(Surface surface) {
                // The ready callback runs on the GL thread, so the listener is read once into a
                // local and the null check and the call see the same object.
                SurfaceListener listener = surfaceListener;
                if (listener != null) {
                    listener.onSurface(surface);
                }
            }
        });
        // GLSurfaceView needs the client version set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public VrRenderer getVrController() {
        return renderer;
    }
}
