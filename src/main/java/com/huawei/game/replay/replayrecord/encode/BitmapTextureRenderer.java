/*
 * Draws each Bitmap onto an Android Surface through its own EGL context and an OpenGL ES 3
 * program. initialize(surface) must run first: it creates the display connection, context, window
 * surface, shader program, vertex buffers and one texture, all kept in fields. drawBitmap reuses
 * them to upload the bitmap as a texture, draw a full-surface quad and swap buffers. release
 * deletes the GL objects and then destroys the EGL surface and context.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.opengl.GLUtils;
import android.view.Surface;

import com.huawei.game.replay.common.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 功能描述: BitmapTextureRenderer
 */
public class BitmapTextureRenderer {
    public static final String TAG = "BitmapTextureRenderer";

    /**
     * Paired by index with positions: the centre (0.5, 0.5) and four corners; the top of the
     * surface (y = 1) maps to t = 0, the bitmap's first row, so the image shows upright.
     */
    public static final float[] textureCoords = {
            0.5f, 0.5f,
            1.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    /**
     * Four triangles fanned around vertex 0, the centre: 0-1-2 top, 0-2-3 left, 0-3-4 bottom,
     * 0-4-1 right, together covering the whole quad.
     */
    public static final short[] indices = {
            0, 1, 2,
            0, 2, 3,
            0, 3, 4,
            0, 4, 1
    };
    /**
     * Locations 0 and 1 are fixed in the shader, so drawBitmap binds the attributes by number
     * without looking them up.
     */
    public static final String vertexShaderCode =
            "#version 300 es" + System.lineSeparator() +
                    "layout (location = 0) in vec4 vPosition;" + System.lineSeparator() +
                    "layout (location = 1) in vec2 aTextureCoord;" + System.lineSeparator() +
                    "out vec2 vTexCoord;" + System.lineSeparator() +
                    "void main() {" + System.lineSeparator() +
                    "gl_Position  = vPosition;" + System.lineSeparator() +
                    "vTexCoord = aTextureCoord;" + System.lineSeparator() +
                    "}" + System.lineSeparator();
    /**
     * uTextureUnit keeps its default value 0, texture unit 0, which is the active unit when
     * drawBitmap binds the texture.
     */
    public static final String fragmentShaderCode =
            "#version 300 es" + System.lineSeparator() +
                    "precision mediump float;" + System.lineSeparator() +
                    "uniform sampler2D uTextureUnit;" + System.lineSeparator() +
                    "in vec2 vTexCoord;" + System.lineSeparator() +
                    "out vec4 vFragColor;" + System.lineSeparator() +
                    "void main() {" + System.lineSeparator() +
                    "vFragColor = texture(uTextureUnit, vTexCoord);" + System.lineSeparator() +
                    "}" + System.lineSeparator();
    /**
     * Three floats per vertex in clip space: the centre, then corners (1,1), (-1,1), (-1,-1),
     * (1,-1), so the drawing fills the whole surface.
     */
    public static final float[] positions = {
            0.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f
    };
    /**
     * Requests 8 bits per RGBA channel, ES 3 rendering and window surfaces; EGL_NONE ends the
     * list.
     */
    public static final int[] configAttribs = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_NONE
    };
    public FloatBuffer positionBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;
    public int program;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLSurface surface;
    public EGLDisplay display;
    public int textureId;

    /**
     * 初始化 EGL 环境、着色器程序、顶点缓冲与纹理
     *
     * @param surface surface
     */
    public void initialize(Surface surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version receives the major number at index 0 and the minor at index 1; a failure is only
        // logged and setup carries on.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            LogUtils.e(TAG, "EGL initialize failed. the error is " + EGL14.eglGetError());
        }
        final int configCount = 1;
        EGLConfig[] configs = new EGLConfig[configCount];
        int[] numConfigs = new int[configCount];
        // At most one matching config is returned, and configs[0] is used for both the context and
        // the window surface.
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, configs.length, numConfigs, 0);
        int[] contextAttribs = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
            EGL14.EGL_NONE
        };
        // No shared context; client version 3 matches the "#version 300 es" shaders.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {
            EGL14.EGL_NONE
        };
        this.surface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttribs, 0);
        // The context must be current before any GLES call below, because shaders, program and
        // texture belong to whichever context is current.
        EGL14.eglMakeCurrent(display, this.surface, this.surface, context);
        int vertexShader = GLES31.glCreateShader(GLES31.GL_VERTEX_SHADER);
        GLES31.glShaderSource(vertexShader, vertexShaderCode);
        GLES31.glCompileShader(vertexShader);
        int fragmentShader = GLES31.glCreateShader(GLES31.GL_FRAGMENT_SHADER);
        GLES31.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES31.glCompileShader(fragmentShader);
        program = GLES31.glCreateProgram();
        GLES31.glAttachShader(program, vertexShader);
        GLES31.glAttachShader(program, fragmentShader);
        GLES31.glLinkProgram(program);
        // Shaders flagged for deletion after linking are freed with the program, which keeps
        // working.
        GLES31.glDeleteShader(vertexShader);
        GLES31.glDeleteShader(fragmentShader);
        // Client-side vertex arrays need direct, native-order buffers at 4 bytes per float;
        // position(0) rewinds after put so GL reads from the first element.
        positionBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        positionBuffer.put(positions);
        positionBuffer.position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(textureCoords);
        texCoordBuffer.position(0);
        // Indices are 16-bit, matching GL_UNSIGNED_SHORT in drawBitmap.
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 4).order(ByteOrder.nativeOrder())
                .asShortBuffer().put(indices);
        indexBuffer.position(0);
        int[] textureIds = new int[1];
        GLES30.glGenTextures(1, textureIds, 0);
        int newTextureId = textureIds[0];
        // Texture name 0 means no texture was generated, and textureId then keeps its previous
        // value.
        if (newTextureId == 0) {
            LogUtils.e(TAG, "Could not generate one new OpenGL textureId object.");
            return;
        }
        textureId = newTextureId;
    }

    /**
     * 将位图作为纹理绘制到窗口表面并交换缓冲，绘制后回收位图
     *
     * @param bitmap bitmap
     */
    public void drawBitmap(Bitmap bitmap) {
        // Makes this context current again on every call, so drawing works even if another context
        // was made current since initialize.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        GLES30.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        GLES30.glUseProgram(program);
        GLES30.glEnableVertexAttribArray(0);
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, positionBuffer);
        GLES30.glEnableVertexAttribArray(1);
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // The min filter uses mipmaps, so glGenerateMipmap after each upload is required; without
        // those levels the texture would be incomplete.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR_MIPMAP_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
        // texImage2D has already copied the pixels, so the bitmap is recycled here and callers
        // must not use it after this call.
        bitmap.recycle();
        // 12 indices, four triangles.
        GLES20.glDrawElements(GLES30.GL_TRIANGLES, indices.length, GLES30.GL_UNSIGNED_SHORT, indexBuffer);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Frees the texture, the program, the window surface and the context, on the thread that draws.
     */
    public void release() {
        // Makes the context current first so the deletes act on this context's texture and
        // program.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        GLES30.glDeleteTextures(1, new int[] {textureId}, 0);
        GLES30.glDeleteProgram(program);
        // Unbinds the surface and context before destroying them; context is reset to
        // EGL_NO_CONTEXT afterwards.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        context = EGL14.EGL_NO_CONTEXT;
    }
}
