/*
 * Turns uniform locations into indexes of the uniforms list so each glUniform1f call can be logged
 * by name, and logs each viewport by its x and width only.
 */
package com.bitmovin.player.vr;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Records the uniforms and viewports a renderer sets, since Robolectric runs no GL.
 */
@Implements(GLES20.class)
public class RecordingGles20 extends ShadowGLES20 {

    /**
     * A location is an index into this list; each lookup adds an entry, even for a name seen
     * before.
     */
    static final List<String> uniforms = new ArrayList<>();
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        uniforms.add(name);
        return uniforms.size() - 1;
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        calls.add(uniforms.get(location) + "=" + x);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        // Height and y are left out; the checks compare only the horizontal split between eyes.
        calls.add("viewport " + x + "+" + width);
    }
}
