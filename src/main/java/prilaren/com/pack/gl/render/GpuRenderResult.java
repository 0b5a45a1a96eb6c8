package prilaren.com.pack.gl.render;

import android.graphics.Bitmap;

/**
 * The picture a GPU render produced (minimal here; the GL issue writes the full class).
 */
public class GpuRenderResult {
    private Bitmap bitmap;
    private boolean recycle = true;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Lets go of the picture without freeing it.
     */
    public void reset() {
        bitmap = null;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    /**
     * Frees the held picture when recycle is set.
     */
    public void release() {
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
