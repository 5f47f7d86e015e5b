/*
 * Shows video as a view into a 360-degree picture, drawn on the GL thread of a GLSurfaceView.
 * onSurfaceCreated compiles the shaders, looks up their inputs, uploads a full-screen quad and
 * creates the video texture whose Surface goes to the ready listener. onSurfaceChanged stores the
 * viewport size that drawing splits per eye. Each frame runs the update callbacks, builds an
 * inverse projection rotated by the player's viewing direction, latches the newest video frame and
 * draws one or two eyes. The vertex shader turns each quad corner into a view ray, and the
 * fragment shader maps each ray to a point in an equirectangular texture.
 */
package com.bitmovin.player.vr;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.gl.Shader;
import com.bitmovin.player.vr.gl.ShaderProgram;
import com.bitmovin.player.vr.gl.ShaderUniform;
import com.bitmovin.player.vr.gl.VrTexture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlVrRenderer implements GLSurfaceView.Renderer, VrRenderer {
    private PlayerAPI playerApi;
    private VrTexture videoTexture;
    private ShaderProgram shaderProgram;
    private int positionAttribute;
    private ShaderUniform eyeUniform;
    private ShaderUniform samplerUniform;
    private ShaderUniform projInverseUniform;
    private ShaderUniform contentTypeUniform;
    private ShaderUniform distortionCoefficientsUniform;
    private ShaderUniform maxFovUniform;
    private ShaderUniform fovOffsetUniform;
    private ShaderUniform fovScaleUniform;
    private int vertexBufferId;
    private int indexBufferId;
    private FloatBuffer vertexData;
    private ShortBuffer indexData;
    private ReadyListener readyListener;
    /**
     * Zero means no frame has been drawn yet, which onDrawFrame uses to report a first delta of
     * zero.
     */
    private long lastFrameTimeMillis;
    private long frameTimeMillis;
    private long deltaTimeMillis;
    /**
     * The copy-on-write set lets callbacks be added or removed from other threads while
     * onDrawFrame iterates over a snapshot.
     */
    private Set<VrRenderer.UpdateCallback> updateCallbacks;

    /**
     * Twelve entries match the shader's uDistortionCoefficients array; with every entry zero the
     * shader's distortion factor is exactly 1.
     */
    private float[] distortionCoefficients = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float distortionMaxFovSquared = 1.0f;
    /**
     * There is one offset pair per eye, picked by eye index 0 or 1 in drawEye; the scale pair is
     * shared by both eyes.
     */
    private float[][] fovOffsets = {{1, 1}, {1, 1}};
    private float[] fovScales = {1.0f, 1.0f};

    /**
     * These hold the full surface size from onSurfaceChanged; drawEye halves the width for stereo.
     */
    private int viewportWidth;
    private int viewportHeight;

    /**
     * Zero yaw, pitch and roll, used whenever the player offers no viewing direction.
     */
    private static final ViewingDirection defaultDirection = new ViewingDirection(0, 0, 0);

    /**
     * Corners of a quad covering the whole clip-space square, two floats each; the vertex shader
     * gives them depth 1.
     */
    private static float quadVertices[] = {
            -1.0f, -1.0f, // BL
            1.0f, -1.0f, // BR
            1.0f, 1.0f, // TR
            -1.0f, 1.0f // TL
    };

    /**
     * Two triangles sharing the BL-TR diagonal.
     */
    private static short quadIndices[] = {0, 1, 2,
            0, 2, 3};

    public GlVrRenderer(PlayerAPI playerApi) {
        this.playerApi = playerApi;
        this.updateCallbacks = new CopyOnWriteArraySet<>();
        // GL reads these through native memory, so they are direct and in native byte order;
        // rewinding to 0 after put lets glBufferData read from the first element.
        vertexData = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexData.put(quadVertices).position(0);

        indexData = ByteBuffer.allocateDirect(quadIndices.length * 4).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexData.put(quadIndices).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f); // Green clear color
        GLES20.glClearDepthf(1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // DistortionFactor computes 1 + c0·r² + c1·r⁴ + … + c11·r²⁴ by Horner's rule, with r²
        // capped at uDistortionMaxFovSquared. Distort maps a corner into tan-angle space by scale
        // and offset, scales it radially by that factor and maps it back. With the defaults (zero
        // coefficients, offset and scale 1) the corner returns unchanged. main then multiplies it
        // by uProjInverse to get the interpolated ray vDirection.
        final Shader vertexShader = new Shader(GLES20.GL_VERTEX_SHADER,
            "precision mediump float;\n"
            +"\n"
            +"attribute vec2 aVertexPosition;\n"
            +"uniform mat4 uProjInverse;\n"
            +"varying vec3 vDirection;\n"
            +"\n"
            +"uniform float uDistortionCoefficients[12];\n"
            +"uniform float uDistortionMaxFovSquared;\n"
            +"uniform vec2 uDistortionFovOffset;\n"
            +"uniform vec2 uDistortionFovScale;\n"
            +"\n"
            +"float DistortionFactor(float rSquared) {\n"
            +"    float ret = 0.0;\n"
            +"    rSquared = min(uDistortionMaxFovSquared, rSquared);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[11]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[10]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[9]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[8]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[7]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[6]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[5]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[4]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[3]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[2]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[1]);\n"
            +"    ret = rSquared * (ret + uDistortionCoefficients[0]);\n"
            +"    return ret + 1.0;\n"
            +"}\n"
            +"\n"
            +"vec4 Distort(vec4 point) {\n"
            +"    vec3 pointNdc = point.xyz / point.w;\n"
            +"    vec2 pointUnitSquare = (pointNdc.xy + vec2(1.0)) / 2.0;\n"
            +"    vec2 pointTanAngle = pointUnitSquare * uDistortionFovScale - uDistortionFovOffset;\n"
            +"    float radiusSquared = dot(pointTanAngle, pointTanAngle);\n"
            +"    float distortionFactor = DistortionFactor(radiusSquared);\n"
            +"    vec2 distortedPointTanAngle = pointTanAngle * distortionFactor;\n"
            +"    vec2 distortedPointUnitSquare = (distortedPointTanAngle + uDistortionFovOffset)\n"
            +"        / uDistortionFovScale;\n"
            +"    vec3 distortedPointNdc = vec3(distortedPointUnitSquare * 2.0 - vec2(1.0), pointNdc.z);\n"
            +"    return vec4(distortedPointNdc, 1.0) * point.w;\n"
            +"}\n"
            +"\n"
            +"void main(void) {\n"
            +"  gl_Position = Distort(vec4(aVertexPosition, 1.0, 1.0));\n"
            +"  vec4 projective_direction = uProjInverse * gl_Position;\n"
            +"  vDirection = projective_direction.xyz / projective_direction.w;\n"
            +" }"
        );
        // theta is atan(x, -z) and phi is atan(-y, length(xz)). A ray straight along -z gives
        // theta 0 and phi 0, which is texture point (0, 0.5) for mono content. Rays almost on an
        // axis snap theta to 0 or PI and phi to 0. Type 2 picks a vertical half with (1 - uEye):
        // eye 0 samples v in [0.5, 1] and eye 1 samples v in [0, 0.5]. Type 1 shifts u by uEye / 2
        // to reach the other horizontal half.
        final Shader fragmentShader = new Shader(GLES20.GL_FRAGMENT_SHADER,
            "#extension GL_OES_EGL_image_external : require\n"
                    +"precision mediump float;\n"
                    +"\n"
                    +"#define PI 3.1415926535897932384626433832795\n"
                    +"#define TwoPI 6.283185307179586476925286766559\n"
                    +"#define FourPI 12.566370614359172953850573533118\n"
                    +"\n"
                    +"varying vec3 vDirection;\n"
                    +"uniform float uEye;\n"
                    +"uniform float uContentType;\n"
                    +"uniform samplerExternalOES uSampler;\n"
                    +"\n"
                    +"vec4 directionToColor(vec3 direction, float uEye, float uContentType) {\n"
                    +"  float theta = atan(direction.x, direction.z * -1.0);\n"
                    +"  float phi = atan(direction.y * -1.0, length(direction.xz));\n"
                    +"  if (abs(direction.x) < 1e-4 * abs(direction.z)) {\n"
                    +"    theta = 0.5*PI * (1.0 - sign(direction.z * -1.0));\n"
                    +"  }\n"
                    +"  if (abs(direction.y) < 1e-4 * length(direction.xz)) {\n"
                    +"    phi = 0.0;\n"
                    +"  }\n"
                    +"  if (uContentType == 1.) {\n"
                    +"    return texture2D(uSampler, vec2((mod((theta / FourPI) + TwoPI, 1.0) - 0.0333333333333) + (uEye / 2.), phi / PI + 0.5));\n"
                    +"  } else if (uContentType == 2.) {\n"
                    +"    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), ((phi / PI + 0.5) + (1. - uEye))/ 2.));\n"
                    +"  } else {\n"
                    +"    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), phi / PI + 0.5));\n"
                    +"  }\n"
                    +"}\n"
                    +"void main(void) {\n"
                    +"  gl_FragColor = directionToColor(vDirection, uEye, uContentType);\n"
                    +"}"
        );
        // The attribute and uniform locations are looked up once against the linked program and
        // reused every frame.
        shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
        positionAttribute = GLES20.glGetAttribLocation(shaderProgram.getProgramId(),
                "aVertexPosition");

        // Each uniform type must match its shader declaration, e.g. a float array for the twelve
        // coefficients and vec2 values for the offset and scale.
        eyeUniform = new ShaderUniform("uEye", ShaderUniform.UniformType.U1f,
                shaderProgram.getProgramId());
        samplerUniform = new ShaderUniform("uSampler",
                ShaderUniform.UniformType.U1i, shaderProgram.getProgramId());
        projInverseUniform = new ShaderUniform("uProjInverse",
                ShaderUniform.UniformType.UMatrix4fv, shaderProgram.getProgramId());
        contentTypeUniform = new ShaderUniform("uContentType",
                ShaderUniform.UniformType.U1f, shaderProgram.getProgramId());
        distortionCoefficientsUniform = new ShaderUniform(
                "uDistortionCoefficients", ShaderUniform.UniformType.U1fv,
                shaderProgram.getProgramId());
        maxFovUniform = new ShaderUniform("uDistortionMaxFovSquared",
                ShaderUniform.UniformType.U1f, shaderProgram.getProgramId());
        fovOffsetUniform = new ShaderUniform("uDistortionFovOffset",
                ShaderUniform.UniformType.U2fv, shaderProgram.getProgramId());
        fovScaleUniform = new ShaderUniform("uDistortionFovScale",
                ShaderUniform.UniformType.U2fv, shaderProgram.getProgramId());

        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        vertexBufferId = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // The size is in bytes, so 8 floats times 4 bytes gives 32.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.capacity()
                * (Float.SIZE / 8), vertexData, GLES20.GL_STATIC_DRAW);

        indexBufferId = buffers[1];
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // The size is in bytes, so 6 indices times 2 bytes gives 12.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadIndices.length
                * (Short.SIZE / 8), indexData, GLES20.GL_STATIC_DRAW);

        videoTexture = new VrTexture();

        // The listener receives the Surface only if it was set before this callback, because
        // setting it later does not replay the call.
        if (readyListener != null) {
            readyListener.onSurfaceReady(videoTexture.getSurface());
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // On the first frame the stored time is still 0, so it is set to now and the delta is 0
        // rather than the whole clock value.
        frameTimeMillis = System.currentTimeMillis();
        if (lastFrameTimeMillis == 0) {
            lastFrameTimeMillis = frameTimeMillis;
        }
        deltaTimeMillis = frameTimeMillis - lastFrameTimeMillis;
        lastFrameTimeMillis = frameTimeMillis;

        for (VrRenderer.UpdateCallback callback : this.updateCallbacks) {
            // The delta is passed in seconds, e.g. 16 ms becomes 0.016, and the callbacks run
            // before this frame reads the viewing direction.
            callback.onUpdate(deltaTimeMillis / 1000.0);
        }

        float[] projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        // This sets a 90-degree vertical field of view with the full surface's aspect ratio, e.g.
        // 1920 by 1080 gives about 1.78. Dividing by 1.0f forces float division of the two ints.
        Matrix.perspectiveM(projectionMatrix, 0, 90.0f,
                (viewportWidth / 1.0f / viewportHeight), 0.1f, 10.0f);

        float[] panMatrix = new float[16];
        Matrix.setIdentityM(panMatrix, 0);
        float[] tiltMatrix = new float[16];
        Matrix.setIdentityM(tiltMatrix, 0);
        float[] rollMatrix = new float[16];
        Matrix.setIdentityM(rollMatrix, 0);

        ViewingDirection currentViewingDirection = currentViewingDirection();
        Matrix.rotateM(panMatrix, 0, (float) currentViewingDirection.getYaw(), 0, 1, 0);
        Matrix.rotateM(tiltMatrix, 0, (float) currentViewingDirection.getPitch(), 1, 0, 0);
        Matrix.rotateM(rollMatrix, 0, (float) currentViewingDirection.getRoll(), 0, 0, 1);

        float[] modelViewMatrix = new float[16];
        Matrix.setIdentityM(modelViewMatrix, 0);
        float[] panTiltMatrix = new float[16];
        Matrix.setIdentityM(panTiltMatrix, 0);
        Matrix.multiplyMM(panTiltMatrix, 0, panMatrix, 0, tiltMatrix, 0);
        // The rotation is composed as pan · tilt · roll.
        Matrix.multiplyMM(modelViewMatrix, 0, panTiltMatrix, 0, rollMatrix, 0);

        float[] projInverse = new float[16];
        Matrix.invertM(projInverse, 0, projectionMatrix, 0);

        float[] projViewInverse = new float[16];
        // The shader applies the inverse projection first and then the rotation, turning a
        // clip-space corner into a rotated view ray with a single matrix.
        Matrix.multiplyMM(projViewInverse, 0, modelViewMatrix, 0, projInverse, 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The newest video frame is latched once per draw, so both eyes sample the same frame.
        if (videoTexture.hasNewFrame()) {
            videoTexture.updateFrame();
        }

        // Eye 0 is always drawn; in stereo it takes the left half and eye 1 the right.
        drawEye(0, projViewInverse);

        if (playerApi.isStereo()) {
            drawEye(1, projViewInverse);
        }
    }

    private void drawEye(int eye, float[] projViewInverse) {
        GLES20.glUseProgram(shaderProgram.getProgramId());

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture.getTextureId());

        vertexData.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // The last argument is a byte offset into the bound array buffer, so vertices come from
        // the buffer uploaded in onSurfaceCreated.
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT,
                false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionAttribute);

        // The eye index becomes the float uEye, 0.0 or 1.0, which selects the half of stereo
        // content.
        eyeUniform.set(eye);
        samplerUniform.set(0.0f);

        PlayerConfiguration config = playerApi.getConfig();
        // Without a configuration drawEye returns before drawing, so that eye shows only the clear
        // color.
        if (config == null) {
            return;
        }

        VRContentType vrContentType = null;
        if (config.getSourceItem() != null) {
            vrContentType = playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType();
        }
        // A missing content type is treated as SINGLE.
        if (vrContentType == null) {
            vrContentType = VRContentType.SINGLE;
        }

        // SINGLE, SBS and TAB map to shader types 0, 1 and 2; any other value leaves uContentType
        // at whatever the program last held.
        switch (vrContentType) {
            case SINGLE:
                contentTypeUniform.set(0.0f);
                break;
            case SBS:
                contentTypeUniform.set(1.0f);
                break;
            case TAB:
                contentTypeUniform.set(2.0f);
                break;
            default:
                break;
        }

        projInverseUniform.set(projViewInverse);
        distortionCoefficientsUniform.set(distortionCoefficients);
        maxFovUniform.set(distortionMaxFovSquared);
        // fovOffsets is indexed by eye, so eye must be 0 or 1.
        fovOffsetUniform.set(fovOffsets[eye]);
        fovScaleUniform.set(fovScales);

        // In stereo each eye gets half the width, rounded down by integer division; e.g. 1920
        // gives 960, and eye 1 starts at x = 960.
        int eyeWidth = viewportWidth / (playerApi.isStereo() ? 2 : 1);

        GLES20.glViewport(eyeWidth * eye, 0, eyeWidth, viewportHeight);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Six indices from the bound element buffer, starting at byte offset 0, draw the quad's
        // two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
    }

    /**
     * This must be set before onSurfaceCreated runs for the listener to receive the video Surface.
     */
    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void addUpdateCallback(VrRenderer.UpdateCallback callback) {
        // Backed by a set, so adding the same callback twice registers it once. It may change while a
        // frame runs the callbacks.
        this.updateCallbacks.add(callback);
    }

    @Override
    public void removeUpdateCallback(VrRenderer.UpdateCallback callback) {
        this.updateCallbacks.remove(callback);
    }

    /**
     * Replaces the player queried each frame for viewing direction, stereo mode and configuration.
     */
    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
    }

    /**
     * This falls back to the zero direction when there is no player or it reports no direction, so
     * the rotation matrices can always be built.
     */
    private ViewingDirection currentViewingDirection() {
        if (playerApi == null || playerApi.getViewingDirection() == null) {
            return defaultDirection;
        } else {
            return playerApi.getViewingDirection();
        }
    }
}
