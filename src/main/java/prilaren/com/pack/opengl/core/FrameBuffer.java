package prilaren.com.pack.opengl.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * A ring of framebuffer targets for multi-pass rendering: each bind moves to the next target, so
 * a pass can read the textures of the passes before it. getTexture() is the texture of the target
 * last bound.
 */
public class FrameBuffer {
    private final int[] framebuffers;
    private final int[] textures;
    private int index = -1;
    private int width;
    private int height;

    public FrameBuffer(int count) {
        framebuffers = new int[count];
        textures = new int[count];
    }

    public void bind(int w, int h) {
        if (framebuffers[0] == 0 || w != width || h != height) {
            release();
            width = w;
            height = h;
            GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
            GLES20.glGenTextures(textures.length, textures, 0);
            for (int i = 0; i < textures.length; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        index = (index + 1) % framebuffers.length;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTexture() {
        return index < 0 ? -1 : textures[index];
    }

    /**
     * Reads the bound target at its size. The passes draw with GlBuffers' orientation-keeping
     * buffers, so the texture's rows are already in bitmap order: upright keeps them, false gives
     * them in GL's bottom-up order. Null before a bind or when memory runs out.
     */
    public Bitmap readBitmap(boolean upright) {
        if (index < 0) {
            return null;
        }
        try {
            return GlBuffers.createBitmap(width, height, !upright);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public void release() {
        if (framebuffers[0] != 0) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            GLES20.glDeleteTextures(textures.length, textures, 0);
            java.util.Arrays.fill(framebuffers, 0);
            java.util.Arrays.fill(textures, 0);
        }
        index = -1;
    }
}
