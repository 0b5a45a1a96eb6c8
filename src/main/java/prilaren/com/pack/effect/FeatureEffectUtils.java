package prilaren.com.pack.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import prilaren.com.pack.utils.BitmapFilterUtils;
import prilaren.com.pack.utils.BitmapMaskUtils;

/**
 * The third step of a feature layer (remould, fill, outline, mergeInLayer) done on a cut-out picture.
 */
public class FeatureEffectUtils {

    /**
     * The picture with the dripping picture at maskPath drawn over it, scaled to its width and set
     * ratio of its height down, kept within the picture's shape; null when the dripping picture
     * can't be read.
     */
    public static Bitmap applyDripping(Bitmap bitmap, String maskPath, float ratio) {
        Bitmap drip = BitmapFactory.decodeFile(maskPath);
        if (drip == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float top = bitmap.getHeight() * ratio;
        float height = bitmap.getWidth() * drip.getHeight() / (float) drip.getWidth();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawBitmap(drip, null, new RectF(0, top, bitmap.getWidth(), top + height), paint);
        return result;
    }

    /** The picture's shape filled with the colour ("#RRGGBB"). */
    public static Bitmap fillColor(Bitmap bitmap, String color) {
        return BitmapMaskUtils.colorize(bitmap, color);
    }

    /** The picture with an outline of the colour around its shape, a hundredth of its width thick. */
    public static Bitmap drawOutline(Bitmap bitmap, int color) {
        return BitmapFilterUtils.drawOutline(bitmap, BitmapFilterUtils.findOutline(bitmap), bitmap.getWidth() / 100f, color);
    }

    /**
     * The picture drawn into the layer's picture, set in from each side by inset (a fraction of the
     * layer's size); null when the layer's picture can't be read.
     */
    public static Bitmap mergeInLayer(Bitmap layerBitmap, Bitmap bitmap, float inset) {
        if (layerBitmap == null) {
            return null;
        }
        Bitmap result = layerBitmap.copy(Bitmap.Config.ARGB_8888, true);
        float dx = result.getWidth() * inset;
        float dy = result.getHeight() * inset;
        new Canvas(result).drawBitmap(bitmap, null,
                new RectF(dx, dy, result.getWidth() - dx, result.getHeight() - dy), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
