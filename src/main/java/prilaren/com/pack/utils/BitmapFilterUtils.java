/*
 * Bitmap helpers for shaped pictures: findOutline turns the pixels that are not fully transparent
 * into a boundary path, which drawPaths fills and drawOutline strokes behind the picture.
 * createMask, applyMask and applyTint build and apply masks with Porter-Duff modes, and
 * toGrayscale drops colour through a colour matrix. Each bitmap method returns a new ARGB_8888
 * bitmap and leaves its inputs unchanged.
 */
package prilaren.com.pack.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes, outlines, masks and tints of pictures.
 */
public class BitmapFilterUtils {

    /** The outline of the picture's visible (non-transparent) shape. */
    public static List<Path> findOutline(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        Region region = new Region();
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            int start = -1;
            // x runs one past the row, so a run that reaches the right edge is still closed and
            // added.
            for (int x = 0; x <= w; x++) {
                // Any alpha above 0 counts, so faint anti-aliased pixels widen the shape.
                boolean opaque = x < w && row[x] >>> 24 != 0;
                if (opaque && start < 0) {
                    start = x;
                } else if (!opaque && start >= 0) {
                    // Each run of visible pixels is added as a one-pixel-high rectangle; for
                    // example, visible x = 3..6 on row 2 adds (3,2)-(7,3).
                    region.op(start, y, x, y + 1, Region.Op.UNION);
                    start = -1;
                }
            }
        }
        List<Path> paths = new ArrayList<>();
        // The list always holds a single path, covering the whole region.
        paths.add(region.getBoundaryPath());
        return paths;
    }

    /** A new picture: the shapes filled with color over the bitmap. */
    public static Bitmap drawPaths(Bitmap bitmap, List<Path> paths, int color) {
        // Copied so the input stays unchanged; paths are in the bitmap's pixel coordinates, as
        // findOutline gives them.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Canvas canvas = new Canvas(result);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        return result;
    }

    /** A new picture with an outline of the given width and color around the shapes. */
    public static Bitmap drawOutline(Bitmap bitmap, List<Path> paths, float width, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the path, so doubling the width leaves width pixels outside the
        // shape; the inner half falls on the shape, where the picture drawn next covers it.
        paint.setStrokeWidth(width * 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        // Drawn after the stroke so the picture sits above its outline.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel grey; alpha is kept.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** White where the picture is visible, transparent elsewhere. */
    public static Bitmap createMask(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN with white keeps each pixel's alpha and makes its colour white, so
        // half-transparent pixels stay half-transparent.
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** The picture where the mask is visible, color everywhere else. */
    public static Bitmap applyMask(Bitmap bitmap, Bitmap mask, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The mask is stretched to the result's size, so it may differ in size from the bitmap.
        canvas.drawBitmap(mask, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), null);
        Paint paint = new Paint();
        // SRC_IN keeps the picture only where the mask has alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // DST_OVER paints color behind what is already there, so it fills only the parts the mask
        // left transparent.
        canvas.drawColor(color, PorterDuff.Mode.DST_OVER);
        return result;
    }

    /**
     * The picture tinted with color where the (grey) mask is light, the mask softened by radius
     * pixels.
     */
    public static Bitmap applyTint(Bitmap bitmap, Bitmap mask, float radius, int color) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Mask strength is red times alpha; for example, red 200 at alpha 128 gives
            // 200*128/255 = 100 as the alpha of a white pixel.
            pixels[i] = (Color.red(pixels[i]) * Color.alpha(pixels[i]) / 255) << 24 | 0xffffff;
        }
        Bitmap alpha = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The colour filter repaints the white alpha picture in color, keeping its alpha.
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // A radius of 0 or below skips the blur.
        if (radius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        // SRC_ATOP lays the tint only where the picture is already visible, so transparent areas
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The alpha picture is stretched over the whole result, as applyMask does with its mask.
        new Canvas(result).drawBitmap(alpha, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        // The temporary alpha picture is no longer needed once drawn, so it is recycled.
        alpha.recycle();
        return result;
    }
}
