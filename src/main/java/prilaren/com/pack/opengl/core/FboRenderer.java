package prilaren.com.pack.opengl.core;

import android.opengl.GLES20;

/**
 * A framebuffer object with two RGBA textures that it renders into in turn: each bind targets the
 * texture that getTextureId() does not return, so a pass may read the last result while drawing
 * the next one. GL objects are made on the first bind (on the GL thread) and remade when the size
 * changes.
 */
public class FboRenderer {
    private final int[] framebuffer = {0};
    private final int[] textures = {0, 0};
    private int current = -1;
    private int width;
    private int height;

    /** Binds the framebuffer at w x h with the texture not last written as its colour target. */
    public void bindFrameBuffer(int w, int h) {
        if (framebuffer[0] == 0 || w != width || h != height) {
            release();
            width = w;
            height = h;
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            GLES20.glGenTextures(2, textures, 0);
            for (int texture : textures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        current = current == 0 ? 1 : 0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[current], 0);
    }

    public void unbindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The texture last rendered into, or -1 before the first bind. */
    public int getTextureId() {
        return current < 0 ? -1 : textures[current];
    }

    /** Frees the GL objects; safe to call more than once. */
    public void release() {
        if (framebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(2, textures, 0);
            framebuffer[0] = 0;
            textures[0] = textures[1] = 0;
        }
        current = -1;
    }
}
