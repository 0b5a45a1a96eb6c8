package com.welnolix.perfectme.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Cleans blemishes off the skin with a brush: where the finger goes the picture takes on a blurred
 * copy of itself, fully at the brush's middle and less toward its edge. The bar sets the brush size.
 */
public class CleanserActivity extends BodyToolActivity {
    private int[] pixels;
    private int[] blurred;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w = source.getWidth();
        int h = source.getHeight();
        pixels = pixels(source);
        blurred = blur(pixels, w, h, Math.max(2, Math.max(w, h) / 60));
        amountBar.setProgress(30);
        refresh();
    }

    @Override
    protected Bitmap render() {
        return bitmap(pixels, source.getWidth(), source.getHeight());
    }

    @Override
    protected void onPictureTouch(int action, float x, float y) {
        float radius = (0.02f + amountBar.getProgress() / 100f * 0.08f) * Math.max(source.getWidth(), source.getHeight());
        dab(pixels, blurred, source.getWidth(), x, y, radius);
        refresh();
    }

    /** Brings the pixels within radius of (cx, cy) toward the blurred ones, by 1 - distance / radius. */
    static void dab(int[] pixels, int[] blurred, int w, float cx, float cy, float radius) {
        int h = pixels.length / w;
        for (int y = Math.max(0, (int) (cy - radius)); y <= Math.min(h - 1, cy + radius); y++) {
            for (int x = Math.max(0, (int) (cx - radius)); x <= Math.min(w - 1, cx + radius); x++) {
                float d = (float) Math.hypot(x - cx, y - cy);
                if (d < radius) {
                    pixels[y * w + x] = mix(pixels[y * w + x], blurred[y * w + x], 1 - d / radius);
                }
            }
        }
    }
}
