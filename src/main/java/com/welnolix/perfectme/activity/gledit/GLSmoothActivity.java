/*
 * Softens the picture. onCreate blurs the current picture once, and every render mixes each
 * original pixel with its blurred copy by the bar's position: 0 shows the picture unchanged and
 * 100 shows it fully blurred.
 */
package com.welnolix.perfectme.activity.gledit;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.welnolix.perfectme.activity.edit.BodyToolActivity;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Smooths (softens) the picture: it is mixed with a blurred copy of itself by the bar's amount.
 */
public class GLSmoothActivity extends BodyToolActivity {
    private int[] pixels;
    private int[] blurred;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w = source.getWidth();
        int h = source.getHeight();
        pixels = pixels(source);
        // The blur radius grows with the longer side and is at least 1: a 1000-pixel side gives 5,
        // and a 150-pixel side gives 1.
        blurred = blur(pixels, w, h, Math.max(1, Math.max(w, h) / 200));
        amountBar.setProgress(50);
        refresh();
    }

    @Override
    protected Bitmap render() {
        int[] out = new int[pixels.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = mix(pixels[i], blurred[i], amountBar.getProgress() / 100f);
        }
        return bitmap(out, source.getWidth(), source.getHeight());
    }
}
