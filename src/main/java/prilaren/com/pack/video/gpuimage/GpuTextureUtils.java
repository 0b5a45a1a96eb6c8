package prilaren.com.pack.video.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/** Texture upload and deletion on the GL thread. Texture ids are -1 when there is none. */
public class GpuTextureUtils {

    /**
     * Uploads the bitmap into texture reuseId (or a new texture when it is -1) and returns its id,
     * or -1 for a null or recycled bitmap. With recycle the bitmap is recycled after the upload.
     */
    public static int loadTexture(Bitmap bitmap, int reuseId, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int[] id = {reuseId};
        if (reuseId == -1) {
            GLES20.glGenTextures(1, id, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return id[0];
    }

    public static int loadTexture(Bitmap bitmap, int reuseId) {
        return loadTexture(bitmap, reuseId, false);
    }

    /** Deletes the texture (if any) and returns -1 for the caller to store. */
    public static int deleteTexture(int texture) {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        return -1;
    }

    /** Deletes every texture of the array and returns it filled with -1. */
    public static int[] deleteTextures(int[] textures) {
        if (textures != null) {
            for (int i = 0; i < textures.length; i++) {
                textures[i] = deleteTexture(textures[i]);
            }
        }
        return textures;
    }
}
