package com.bitmovin.player.vr.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * An external (OES) texture that video frames are rendered to through its Surface. Created on
 * the GL thread; a new frame is flagged until it is latched with updateFrame.
 */
public class VrTexture {

    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    /**
     * The frame callback may run on a thread other than the GL thread, which reads and clears the
     * flag.
     */
    private volatile boolean newFrame;

    public VrTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The external-texture extension allows only linear or nearest filtering and clamp-to-edge
        // wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(texture -> newFrame = true);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    public int getTextureId() {
        return textureId;
    }

    public boolean hasNewFrame() {
        return newFrame;
    }

    /**
     * Latches the newest frame into the texture.
     */
    public void updateFrame() {
        // The flag is cleared before latching, so a frame that arrives during updateTexImage sets
        // it again and is not lost. Call this on the GL thread.
        newFrame = false;
        surfaceTexture.updateTexImage();
    }
}
