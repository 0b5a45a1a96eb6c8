package com.prilaren.segment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prilaren.segment.face.FaceDetectResult;

/**
 * Stand-in (stubs/) for the person/scene segmentation engine, whose models cannot be had. It
 * answers on a background thread with masks estimated from the image itself (see Foreground).
 * Codes: 1 = something was found, 0 = nothing was.
 */
public class SegmentEngine {
    public interface Callback {
        void onFinish(Bitmap result, FaceDetectResult task, int code);
    }

    private static final SegmentEngine INSTANCE = new SegmentEngine();
    private volatile Object lock = new Object();

    public static SegmentEngine getInstance() {
        return INSTANCE;
    }

    /** Segments under the screen's lock from now on (when synced). */
    public void sync(LockHolder holder, boolean synced) {
        lock = synced && holder != null ? holder : new Object();
    }

    /** The person mask of the bitmap, at its size. */
    public void segment(Bitmap src, FaceDetectResult task, Callback callback) {
        run(() -> {
            Bitmap mask = Foreground.mask(src, src.getWidth(), src.getHeight());
            callback.onFinish(mask, task, found(mask));
        });
    }

    /** The person cut out of the bitmap (transparent elsewhere). */
    public void detect(Bitmap src, FaceDetectResult task, Callback callback) {
        run(() -> {
            Bitmap mask = Foreground.mask(src, src.getWidth(), src.getHeight());
            int code = found(mask);
            Bitmap cut = src.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(cut).drawBitmap(mask, 0, 0, paint);
            mask.recycle();
            callback.onFinish(cut, task, code);
        });
    }

    /** The main subject's mask, kept within the current mask (null: no limit). */
    public void segmentScene(Bitmap src, Bitmap currentMask, FaceDetectResult task, Callback callback) {
        run(() -> {
            Bitmap mask = Foreground.mask(src, src.getWidth(), src.getHeight());
            if (currentMask != null && !currentMask.isRecycled()) {
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                new Canvas(mask).drawBitmap(Bitmap.createScaledBitmap(currentMask, mask.getWidth(), mask.getHeight(), true), 0, 0, paint);
            }
            callback.onFinish(mask, task, found(mask));
        });
    }

    /** The person's mask; mode 0 is the whole person. The dialog only shows progress. */
    public void segmentPortrait(Bitmap src, Dialog progress, int mode, FaceDetectResult task, Callback callback) {
        segment(src, task, callback);
    }

    private void run(Runnable work) {
        new Thread(() -> {
            synchronized (lock) {
                work.run();
            }
        }, "SegmentEngine").start();
    }

    private static int found(Bitmap mask) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] p = new int[w * h];
        mask.getPixels(p, 0, w, 0, 0, w, h);
        for (int c : p) {
            if ((c >>> 24) >= 128) {
                return 1;
            }
        }
        return 0;
    }
}
