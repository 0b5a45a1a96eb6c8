package prilaren.com.pack.video.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the current GL framebuffer (minimal here; the GL issue writes the full class).
 */
public class GlBuffers {

    /**
     * The framebuffer's width x height pixels as a bitmap; GL rows run bottom-up, so flip turns
     * them the right way up.
     */
    public static Bitmap createBitmap(int width, int height, boolean flip) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        if (!flip) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle();
        return flipped;
    }
}
