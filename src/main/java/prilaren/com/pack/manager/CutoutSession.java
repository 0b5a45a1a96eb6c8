package prilaren.com.pack.manager;

import android.graphics.Bitmap;

/**
 * Hands bitmaps to and from the cutout screen: the picture to cut out, and the cut result.
 */
public class CutoutSession {
    private static final CutoutSession instance = new CutoutSession();

    public Bitmap inputBitmap;
    public Bitmap resultBitmap;

    public static CutoutSession getInstance() {
        return instance;
    }
}
