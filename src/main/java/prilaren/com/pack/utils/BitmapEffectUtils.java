package prilaren.com.pack.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Soft edges for cut-out pictures.
 */
public class BitmapEffectUtils {

    /**
     * The picture with its edge faded over radius pixels; inside keeps the fade within the
     * shape (no halo around it).
     */
    public static Bitmap featherEdges(Bitmap bitmap, float radius, boolean inside) {
        Bitmap alpha = bitmap.extractAlpha();
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint blur = new Paint(Paint.FILTER_BITMAP_FLAG);
        blur.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, blur);
        if (inside) {
            Paint keep = new Paint();
            keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(alpha, 0, 0, keep);
        }
        Paint image = new Paint();
        image.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, image);
        alpha.recycle();
        return result;
    }
}
