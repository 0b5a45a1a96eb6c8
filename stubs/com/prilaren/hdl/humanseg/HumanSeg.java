package com.prilaren.hdl.humanseg;

import android.graphics.Bitmap;

import com.prilaren.segment.Foreground;
import com.prilaren.segment.LockHolder;

/**
 * Stand-in (stubs/) for the person-segmentation model, which cannot be had: the mask is estimated
 * from the image itself (see Foreground), blocking, at the input's size.
 */
public class HumanSeg {
    public static class Output {
        private final Bitmap bitmap;
        private final int segCount;

        Output(Bitmap bitmap, int segCount) {
            this.bitmap = bitmap;
            this.segCount = segCount;
        }

        public boolean isSuccess() {
            return bitmap != null && segCount > 0;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /** How many mask pixels the person covers. */
        public int getSegCount() {
            return segCount;
        }
    }

    private static final HumanSeg INSTANCE = new HumanSeg();
    private volatile Object lock = new Object();

    public static HumanSeg getInstance() {
        return INSTANCE;
    }

    public void sync(LockHolder holder, boolean synced) {
        lock = synced && holder != null ? holder : new Object();
    }

    /** Works at most size px on the long side, then scales the mask back to the input's size. */
    public Output seg(Bitmap image, int size) {
        synchronized (lock) {
            float f = Math.min(1f, size / (float) Math.max(image.getWidth(), image.getHeight()));
            int w = Math.max(1, Math.round(image.getWidth() * f));
            int h = Math.max(1, Math.round(image.getHeight() * f));
            Bitmap small = Foreground.mask(image, w, h);
            Bitmap mask = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
            if (mask != small) {
                small.recycle();
            }
            int[] p = new int[w * h];
            Bitmap probe = Bitmap.createScaledBitmap(mask, w, h, false);
            probe.getPixels(p, 0, w, 0, 0, w, h);
            int count = 0;
            for (int c : p) {
                if ((c >>> 24) >= 128) {
                    count++;
                }
            }
            return new Output(mask.copy(Bitmap.Config.ARGB_8888, true), count);
        }
    }
}
