package prilaren.com.pack.effect.dispersion;

import android.graphics.Bitmap;

/**
 * The prepared inputs of the dispersion effect, shared by its screens: the background with the
 * person inpainted away, the person mask at canvas size and the outer edge band around it.
 */
public class GlState {
    private static Bitmap image;
    private static Bitmap mask;
    private static Bitmap edge;
    private static volatile boolean ready;

    public static synchronized void setBitmaps(Bitmap image, Bitmap mask, Bitmap edge) {
        GlState.image = image;
        GlState.mask = mask;
        GlState.edge = edge;
    }

    public static void setReady(boolean ready) {
        GlState.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static synchronized Bitmap getMask() {
        return mask;
    }

    public static synchronized Bitmap getImage() {
        return image;
    }

    /** Recycles the bitmaps and marks the state not ready. */
    public static synchronized void release() {
        for (Bitmap b : new Bitmap[]{image, mask, edge}) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        image = mask = edge = null;
        ready = false;
    }
}
