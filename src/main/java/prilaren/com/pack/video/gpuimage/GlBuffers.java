package prilaren.com.pack.video.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Full-view quad buffers (triangle strip) and a read-back helper. VERTEX_BUFFER with
 * TEXTURE_BUFFER keeps a texture's orientation, so texture-to-texture passes never flip; the
 * bitmap's first row ends up at GL's bottom. screenCoords turns the quad over so a texture
 * uploaded from a bitmap shows upright on screen.
 */
public class GlBuffers {
    public static final FloatBuffer VERTEX_BUFFER = buffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    public static final FloatBuffer TEXTURE_BUFFER = buffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    public static final FloatBuffer screenCoords = buffer(-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f);

    private static FloatBuffer buffer(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    /**
     * Reads w x h RGBA pixels of the bound framebuffer into a new bitmap. GL gives the bottom row
     * first; flip turns the rows over (for what was drawn upright on screen).
     */
    public static Bitmap createBitmap(int w, int h, boolean flip) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        if (flip) {
            byte[] all = new byte[w * h * 4];
            pixels.position(0);
            pixels.get(all);
            byte[] row = new byte[w * 4];
            for (int y = 0; y < h / 2; y++) {
                int top = y * w * 4;
                int bottom = (h - 1 - y) * w * 4;
                System.arraycopy(all, top, row, 0, row.length);
                System.arraycopy(all, bottom, all, top, row.length);
                System.arraycopy(row, 0, all, bottom, row.length);
            }
            pixels.position(0);
            pixels.put(all);
        }
        pixels.position(0);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
