/*
 * Looks up the location once at construction; each set call picks the GLES20 call by the declared
 * type.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

/**
 * A uniform of a linked program, set according to its GLSL type. It is set on the program in
 * use.
 */
public class ShaderUniform {

    public enum UniformType {
        U1f,
        U1i,
        UMatrix4fv,
        U1fv,
        U2fv
    }

    private final UniformType type;
    private final int location;

    public ShaderUniform(String name, UniformType type, int programId) {
        this.type = type;
        // -1 when the name is not an active uniform of the program; GL ignores sets to -1.
        this.location = GLES20.glGetUniformLocation(programId, name);
    }

    public void set(float value) {
        if (type == UniformType.U1i) {
            // The cast truncates, so 1.9 sets 1.
            GLES20.glUniform1i(location, (int) value);
        } else {
            GLES20.glUniform1f(location, value);
        }
    }

    public void set(float[] values) {
        switch (type) {
            case UMatrix4fv:
                GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
                break;
            case U2fv:
                // The count is vec2 elements: six floats set three vec2 values.
                GLES20.glUniform2fv(location, values.length / 2, values, 0);
                break;
            default:
                // Any other type, U1fv among them, takes one float per array element.
                GLES20.glUniform1fv(location, values.length, values, 0);
                break;
        }
    }
}
