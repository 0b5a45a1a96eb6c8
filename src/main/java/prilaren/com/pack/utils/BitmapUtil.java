package prilaren.com.pack.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import prilaren.com.pack.MyApplication;

/**
 * Bitmap decoding, saving and cropping.
 */
public class BitmapUtil {

    /**
     * How a picture is fitted into its target.
     */
    public enum ScaleType {
        CENTER_CROP, FIT_XY
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes a picture from the app's assets; null if it can't be read.
     */
    public static Bitmap loadAsset(String assetPath) {
        try (InputStream in = MyApplication.appContext.getAssets().open(assetPath)) {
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
}
