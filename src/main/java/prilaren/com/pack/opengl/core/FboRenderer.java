package prilaren.com.pack.opengl.core;

import android.opengl.GLES20;

/**
 * A framebuffer with one texture (minimal: the GL classes' issue completes it). release() frees
 * them once; it is safe to call again.
 */
public class FboRenderer {
    protected int framebufferId = -1;
    protected int textureId = -1;

    /** Call on the GL thread. */
    public void release() {
        if (framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = -1;
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
