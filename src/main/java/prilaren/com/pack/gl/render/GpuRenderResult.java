package prilaren.com.pack.gl.render;

import android.graphics.Bitmap;

import prilaren.com.pack.opengl.core.FboRenderer;
import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * The target an engine renders its result into, and the bitmap read from it. With recycle set
 * (the default) release() also recycles that bitmap; a caller that keeps it clears the flag.
 */
public class GpuRenderResult {
    private final FboRenderer target = new FboRenderer();
    private int width;
    private int height;
    private Bitmap bitmap;
    private boolean recycle = true;

    /** Binds the result target at w x h for the engine's last pass, which leaves it bound. */
    public void bind(int w, int h) {
        width = w;
        height = h;
        target.bindFrameBuffer(w, h);
    }

    /** The result, read once from the still-bound target (null if nothing was rendered). */
    public Bitmap getBitmap() {
        if (bitmap == null && target.getTextureId() != -1) {
            bitmap = GlBuffers.createBitmap(width, height, false);
            target.unbindFrameBuffer();
        }
        return bitmap;
    }

    /** Frees the GL target; the bitmap read so far is kept. */
    public void reset() {
        target.release();
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void release() {
        reset();
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
