package lib.app.base.util;

import android.graphics.Bitmap;

/**
 * Pictures prepared for detection.
 */
public class BitmapDetector {

    /** A detection mask scaled to width x height (the size of the picture it was made from). */
    public static Bitmap scaleMask(Bitmap mask, int width, int height) {
        return Bitmap.createScaledBitmap(mask, width, height, true);
    }

    /** The picture scaled down so its longer side is at most maxSize (the picture itself if it already is). */
    public static Bitmap resize(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float k = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * k)),
                Math.max(1, Math.round(bitmap.getHeight() * k)), true);
    }
}
