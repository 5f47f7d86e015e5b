/*
 * Creates, compiles and checks the shader in the constructor, which needs a current GL context.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

/**
 * One compiled shader of the given type (GLES20.GL_VERTEX_SHADER or GL_FRAGMENT_SHADER).
 */
public class Shader {

    private final int shaderId;

    public Shader(int type, String source) {
        shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shaderId);
            // Deleted before throwing, so a failed compile leaves no shader object behind.
            GLES20.glDeleteShader(shaderId);
            throw new IllegalStateException("Could not compile shader: " + log);
        }
    }

    public int getShaderId() {
        return shaderId;
    }
}
