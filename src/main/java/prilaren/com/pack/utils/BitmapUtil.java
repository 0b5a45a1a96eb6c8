package prilaren.com.pack.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import prilaren.com.pack.MyApplication;

/**
 * Bitmap decoding, transforming, saving and cropping.
 */
public class BitmapUtil {

    /**
     * How a picture is fitted into its target.
     */
    public enum ScaleType {
        CENTER_CROP, FIT_XY
    }

    /** The picture's pixels, row by row. */
    public static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** A new ARGB picture of the given pixels, row by row. */
    public static Bitmap bitmap(int[] pixels, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The pixel of the shown picture under a touch on view, whatever its scale type and with the
     * drawable maybe scaled for the screen density.
     */
    public static float[] touchedPixel(ImageView view, MotionEvent event, Bitmap shown) {
        float[] p = {event.getX() - view.getPaddingLeft(), event.getY() - view.getPaddingTop()};
        Matrix inverse = new Matrix();
        view.getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        float scale = shown.getWidth() / (float) view.getDrawable().getIntrinsicWidth();
        p[0] *= scale;
        p[1] *= scale;
        return p;
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** A picture from the app's assets; null when it cannot be read. */
    public static Bitmap decode(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads only the size of the picture at path, into outWidth and outHeight.
     */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Saves as PNG, or as JPEG when the path ends in .jpg or .jpeg.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the bitmap to cover width x height and cuts out the centre, as a new bitmap.
     * shapeType 0 is the plain rectangle, the only shape drawn here.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, int shapeType, boolean filter) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int srcW = Math.round(width / scale);
        int srcH = Math.round(height / scale);
        int left = (bitmap.getWidth() - srcW) / 2;
        int top = (bitmap.getHeight() - srcH) / 2;
        Paint paint = new Paint();
        paint.setFilterBitmap(filter);
        new Canvas(result).drawBitmap(bitmap, new Rect(left, top, left + srcW, top + srcH), new Rect(0, 0, width, height), paint);
        return result;
    }

    /**
     * Decodes the picture at about width x height (sampled down, then scaled to exactly that
     * size); null when it cannot be read.
     */
    public static Bitmap decodeScaled(String path, int width, int height) {
        return decodeScaled(path, width, height, ScaleType.FIT_XY);
    }

    /** The same; CENTER_CROP keeps the ratio and cuts out the centre. */
    public static Bitmap decodeScaled(String path, int width, int height, ScaleType scaleType) {
        Bitmap bitmap = decodeSampled(path, Math.max(width, height));
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap result = scaleType == ScaleType.CENTER_CROP ? cropBitmap(bitmap, width, height, 0, true) : scale(bitmap, width, height);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** Decodes the picture with its long side at most maxSize; null when it cannot be read. */
    public static Bitmap decodeScaled(String path, int maxSize) {
        Bitmap bitmap = decodeSampled(path, maxSize);
        if (bitmap == null) {
            return null;
        }
        float ratio = maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        Bitmap result = scale(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio));
        bitmap.recycle();
        return result;
    }

    private static Bitmap decodeSampled(String path, int size) {
        BitmapFactory.Options options = decodeBounds(path);
        int sample = 1;
        while (size > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap at width x height; the same bitmap when it already has that size. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Turned upside down (vertical), or left to right. */
    public static Bitmap flip(Bitmap bitmap, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.setScale(vertical ? 1 : -1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Turned left to right. */
    public static Bitmap mirror(Bitmap bitmap) {
        return flip(bitmap, false);
    }

    /** The clockwise rotation in degrees that the picture's EXIF data asks for. */
    public static int readRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** An ARGB_8888 version of the bitmap (the same one when it is already); null for null. */
    public static Bitmap toArgb(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public static boolean isTransparent(Bitmap bitmap) {
        return emptyRatio(bitmap, true) >= 1f;
    }

    /**
     * The share of empty pixels: fully transparent ones (strict) or ones under half opacity.
     */
    public static float emptyRatio(Bitmap bitmap, boolean strict) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int empty = 0;
        for (int pixel : pixels) {
            int alpha = pixel >>> 24;
            if (strict ? alpha == 0 : alpha < 128) {
                empty++;
            }
        }
        return pixels.length == 0 ? 1f : empty / (float) pixels.length;
    }

    /** What the view draws, at its size; null when there is no size or memory. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** A new bitmap of the given part, even when it is the whole bitmap. */
    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, -x, -y, null);
        return result;
    }

    /**
     * The bitmap without its transparent margins; outRect (if given) gets the kept part's place.
     * Null when every pixel is transparent.
     */
    public static Bitmap trim(Bitmap bitmap, RectUtils.CanvasSize2 outRect) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        if (outRect != null) {
            outRect.x = left;
            outRect.y = top;
            outRect.width = right - left + 1;
            outRect.height = bottom - top + 1;
        }
        return crop(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** A picture from the app's assets; null when it cannot be read. */
    public static Bitmap loadAsset(String path) {
        return decode(MyApplication.appContext, path);
    }
}
