package com.welnolix.perfectme.activity.gledit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welnolix.perfectme.activity.edit.BodyToolActivity;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Reshapes the body by dragging: the picture under the finger is pushed along with it, fully at
 * the finger and less toward the brush's edge. The bar sets the brush size.
 */
public class GLReshapeActivity extends BodyToolActivity {
    private int[] pixels;
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pixels = pixels(source);
        amountBar.setProgress(30);
        refresh();
    }

    @Override
    protected Bitmap render() {
        return bitmap(pixels, source.getWidth(), source.getHeight());
    }

    @Override
    protected void onPictureTouch(int action, float x, float y) {
        if (action != MotionEvent.ACTION_DOWN) {
            float radius = (0.05f + amountBar.getProgress() / 100f * 0.25f) * Math.min(source.getWidth(), source.getHeight());
            pixels = push(pixels, source.getWidth(), lastX, lastY, x - lastX, y - lastY, radius);
            refresh();
        }
        lastX = x;
        lastY = y;
    }

    /**
     * The picture with what lies around (cx, cy) moved by (dx, dy): fully at the point, by
     * (1 - d² / radius²)² at distance d, not at all from radius on.
     */
    static int[] push(int[] pixels, int w, float cx, float cy, float dx, float dy, float radius) {
        int h = pixels.length / w;
        int[] out = pixels.clone();
        for (int y = Math.max(0, (int) (cy - radius)); y <= Math.min(h - 1, cy + radius); y++) {
            for (int x = Math.max(0, (int) (cx - radius)); x <= Math.min(w - 1, cx + radius); x++) {
                float t = 1 - ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (radius * radius);
                if (t > 0) {
                    out[y * w + x] = sample(pixels, w, h, x - dx * t * t, y - dy * t * t);
                }
            }
        }
        return out;
    }
}
