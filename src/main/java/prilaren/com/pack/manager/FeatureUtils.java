package prilaren.com.pack.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DownloadHelper;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The work behind one-tap features: outlines, clipping and colour transfer of pictures, feature
 * filter downloads, and the kinds of features.
 */
public class FeatureUtils {

    public interface TaskCallback {
        void onResult(boolean success, Dialog dialog, Object result);
    }

    public interface DownloadCallback {
        void onResult(boolean success, Dialog dialog);
    }

    public interface BitmapCallback {
        void onResult(Bitmap bitmap, Dialog dialog);
    }

    /** The layer steps that the editor runs itself. */
    private static final java.util.List<String> APP_STEPS = java.util.Arrays.asList("portrait", "remould",
            "outline", "trim", "filter", "translate", "adjust", "fill", "mergeInLayer");

    /**
     * 1: the feature is made by the online feature service (runFeatureTask), as a layer of it asks
     * for a step the editor does not run itself; 0: in the app.
     */
    public static int getFeatureType(Feature feature) {
        if (feature.params != null && feature.params.ls != null) {
            for (FeatureLayer layer : feature.params.ls) {
                for (FeatureStep step : layer.steps == null ? java.util.Collections.<FeatureStep>emptyList() : layer.steps) {
                    if (!APP_STEPS.contains(step.type)) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /** 0: plain, 1: a layer is clipped to a remould shape, 3: also with a lookup picture. */
    public static int getFeatureKind(Feature feature) {
        int kind = 0;
        if (feature.params == null || feature.params.ls == null) {
            return kind;
        }
        for (FeatureLayer layer : feature.params.ls) {
            for (FeatureStep step : layer.steps == null ? java.util.Collections.<FeatureStep>emptyList() : layer.steps) {
                if ("remould".equals(step.type) && step.params != null && step.params.remouldParams != null) {
                    String lookup = step.params.remouldParams.lookupImgName;
                    kind = Math.max(kind, lookup != null && !lookup.isEmpty() ? 3 : 1);
                }
            }
        }
        return kind;
    }

    /** Asks the online feature service for the feature's layer pictures; the callback runs on the main thread. */
    public static void runFeatureTask(Feature feature, Dialog dialog, TaskCallback callback) {
        FeatureService.run(feature, dialog, callback);
    }

    /** Decodes the picture in the background; the callback gets it (or null) on the main thread. */
    public static void loadBitmap(String path, Dialog dialog, BitmapCallback callback) {
        ThreadUtil.runBackground(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ThreadUtil.runOnUi(() -> callback.onResult(bitmap, dialog));
        });
    }

    /**
     * Makes sure the filter's lookup picture is here (bundled or downloaded; force downloads it
     * again); the callback gets the result on the main thread.
     */
    public static void downloadFilter(Filter filter, Boolean force, Dialog dialog, DownloadCallback callback) {
        ThreadUtil.runBackground(() -> {
            boolean here = !Boolean.TRUE.equals(force) && (new File(filter.getImagePath()).isFile()
                    || AssetUtil.exists(prilaren.com.pack.MyApplication.appContext, filter.getImageAsset()));
            boolean success = here || DownloadHelper.download(filter.getImageUrl(), filter.getImagePath());
            filter.downloadState = success ? DownloadState.SUCCESS : DownloadState.FAIL;
            ThreadUtil.runOnUi(() -> callback.onResult(success, dialog));
        });
    }

    /**
     * Saves the picture with an outline of the step's colour around its visible shape, 2% of its
     * short side thick. False when there is no picture.
     */
    public static boolean drawOutline(FeatureParams params, Dialog dialog, Bitmap image, String outPath) {
        if (image == null) {
            return false;
        }
        int width = Math.max(1, Math.round(Math.min(image.getWidth(), image.getHeight()) * 0.02f));
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint outline = new Paint(Paint.FILTER_BITMAP_FLAG);
        int color = params == null || params.color == null ? Color.WHITE : Color.parseColor(params.color);
        outline.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        for (int angle = 0; angle < 360; angle += 15) {
            double a = Math.toRadians(angle);
            canvas.drawBitmap(image, (float) (width * Math.cos(a)), (float) (width * Math.sin(a)), outline);
        }
        canvas.drawBitmap(image, 0, 0, null);
        BitmapUtil.saveBitmap(result, outPath);
        result.recycle();
        return true;
    }

    /**
     * The feature picture cut to the shape (the opaque part) of the remould picture, saved as a
     * new temporary PNG; its path, or the picture's own path when either cannot be read.
     */
    public static String clipRemouldImage(String imagePath, String shapePath) {
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        Bitmap shape = BitmapFactory.decodeFile(shapePath);
        if (image == null || shape == null) {
            return imagePath;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(shape, null, new Rect(0, 0, image.getWidth(), image.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, paint);
        String path = FileUtil.getDir(".temp") + System.currentTimeMillis() + "-remould.png";
        BitmapUtil.saveBitmap(result, path);
        image.recycle();
        shape.recycle();
        result.recycle();
        return path;
    }

    /**
     * Gives the target picture the colours of the original (each channel's mean and spread moved
     * to the original's) and saves it at savePath. False when either cannot be read.
     */
    public static boolean pickColor(String originalPath, String targetPath, String savePath) {
        Bitmap original = BitmapFactory.decodeFile(originalPath);
        Bitmap target = BitmapFactory.decodeFile(targetPath);
        if (original == null || target == null) {
            return false;
        }
        float[][] from = stats(target);
        float[][] to = stats(original);
        int[] pixels = new int[target.getWidth() * target.getHeight()];
        target.getPixels(pixels, 0, target.getWidth(), 0, 0, target.getWidth(), target.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int[] c = {Color.red(p), Color.green(p), Color.blue(p)};
            for (int k = 0; k < 3; k++) {
                float scale = from[1][k] > 0 ? to[1][k] / from[1][k] : 1f;
                c[k] = Math.max(0, Math.min(255, Math.round((c[k] - from[0][k]) * scale + to[0][k])));
            }
            pixels[i] = Color.argb(Color.alpha(p), c[0], c[1], c[2]);
        }
        Bitmap result = Bitmap.createBitmap(pixels, target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapUtil.saveBitmap(result, savePath);
        original.recycle();
        target.recycle();
        result.recycle();
        return true;
    }

    /** Mean and standard deviation of r, g, b over the opaque pixels. */
    private static float[][] stats(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        double[] sum = new double[3];
        double[] sq = new double[3];
        long n = 0;
        for (int p : pixels) {
            if (Color.alpha(p) == 0) continue;
            int[] c = {Color.red(p), Color.green(p), Color.blue(p)};
            for (int k = 0; k < 3; k++) {
                sum[k] += c[k];
                sq[k] += c[k] * c[k];
            }
            n++;
        }
        float[][] result = new float[2][3];
        for (int k = 0; k < 3 && n > 0; k++) {
            result[0][k] = (float) (sum[k] / n);
            result[1][k] = (float) Math.sqrt(Math.max(0, sq[k] / n - result[0][k] * result[0][k]));
        }
        return result;
    }
}
