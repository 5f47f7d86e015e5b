/*
 * Creates, attaches, links and checks the program in the constructor, which needs a current GL
 * context; both shaders must already be compiled.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

/**
 * A program linked from a vertex and a fragment shader.
 */
public class ShaderProgram {

    private final int programId;

    public ShaderProgram(Shader vertexShader, Shader fragmentShader) {
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader.getShaderId());
        GLES20.glAttachShader(programId, fragmentShader.getShaderId());
        GLES20.glLinkProgram(programId);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(programId);
            // Deleted before throwing, so a failed link leaves no program object behind.
            GLES20.glDeleteProgram(programId);
            throw new IllegalStateException("Could not link program: " + log);
        }
    }

    public int getProgramId() {
        return programId;
    }
}
