package prilaren.com.pack.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.bean.face.FaceInfoBean;

/**
 * Masks made from pictures and faces.
 */
public class BitmapMaskUtils {

    /** The picture's edges (Sobel strength) drawn dark on white, as a sketch. */
    public static Bitmap createEdgeBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < in.length; i++) {
            gray[i] = (Color.red(in[i]) * 3 + Color.green(in[i]) * 6 + Color.blue(in[i])) / 10;
        }
        int[] out = new int[w * h];
        Arrays.fill(out, Color.WHITE);
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int gx = gray[i - w + 1] + 2 * gray[i + 1] + gray[i + w + 1] - gray[i - w - 1] - 2 * gray[i - 1] - gray[i + w - 1];
                int gy = gray[i + w - 1] + 2 * gray[i + w] + gray[i + w + 1] - gray[i - w - 1] - 2 * gray[i - w] - gray[i - w + 1];
                int v = 255 - Math.min(255, (int) Math.hypot(gx, gy));
                out[i] = Color.rgb(v, v, v);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * White ovals over the faces (found by their eyes) on a transparent picture of the bitmap's
     * size; with invert, white everywhere except the faces.
     */
    public static Bitmap createMask(Bitmap bitmap, List<FaceInfoBean> faces, boolean invert) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        if (invert) {
            canvas.drawColor(Color.WHITE);
            paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        for (FaceInfoBean face : faces) {
            PointF[] p = face.getClonePointList();
            float eyes = (float) Math.hypot(p[1].x - p[0].x, p[1].y - p[0].y);
            PointF mid = p[p.length - 1];
            canvas.drawOval(new RectF(mid.x - eyes * 1.2f, mid.y - eyes * 1.2f, mid.x + eyes * 1.2f, mid.y + eyes * 2f), paint);
        }
        return result;
    }

    /** The feature's mask picture called name (assets mask/name.png); null when there is none. */
    private static Bitmap loadMask(String name) {
        try (java.io.InputStream in = prilaren.com.pack.MyApplication.appContext.getAssets().open("mask/" + name + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The picture kept where the feature's mask called name is visible (the mask stretched over it); null without the mask. */
    public static Bitmap applyMask(Bitmap bitmap, String name) {
        Bitmap mask = loadMask(name);
        if (mask == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mask, null, new RectF(0, 0, result.getWidth(), result.getHeight()), null);
        Paint paint = new Paint();
        paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * A mask the size of the face picture with the feature's mask called name centred on the face point
     * (the picture's centre for (0, 0)), as wide as the picture; null without the mask.
     */
    public static Bitmap createFaceMask(Bitmap face, PointF point, String name) {
        Bitmap mask = loadMask(name);
        if (mask == null) {
            return null;
        }
        float cx = point.x == 0 && point.y == 0 ? face.getWidth() / 2f : point.x;
        float cy = point.x == 0 && point.y == 0 ? face.getHeight() / 2f : point.y;
        float w = face.getWidth() / 2f;
        float h = w * mask.getHeight() / mask.getWidth();
        Bitmap result = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(mask, null, new RectF(cx - w, cy - h, cx + w, cy + h), null);
        return result;
    }

    /** The mask's visible shape in the colour ("#RRGGBB"). */
    public static Bitmap colorize(Bitmap mask, String color) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /** The masks drawn in turn over the bitmap (which must be mutable); the same bitmap. */
    public static Bitmap drawMasks(Bitmap bitmap, List<Bitmap> masks) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (Bitmap mask : masks) {
            canvas.drawBitmap(mask, null, new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        }
        return bitmap;
    }

    /** Re-saves the picture at source as destination's format (PNG unless .jpg). */
    public static void convertImage(String source, String destination) {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap != null) {
            BitmapUtil.saveBitmap(bitmap, destination);
            bitmap.recycle();
        }
    }
}
