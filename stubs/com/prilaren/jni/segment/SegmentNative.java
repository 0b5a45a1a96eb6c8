package com.prilaren.jni.segment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prilaren.segment.Foreground;

/**
 * Stand-in (stubs/) for the native segmenter, which cannot be had: writes the image's estimated
 * foreground (see Foreground) into the given mask bitmap at the mask's size.
 */
public class SegmentNative {
    public static void segment(Bitmap src, Bitmap mask) {
        Bitmap estimate = Foreground.mask(src, mask.getWidth(), mask.getHeight());
        mask.eraseColor(Color.TRANSPARENT);
        new Canvas(mask).drawBitmap(estimate, 0, 0, null);
        estimate.recycle();
    }

    /** Nothing is held between calls. */
    public static void release() {
    }
}
