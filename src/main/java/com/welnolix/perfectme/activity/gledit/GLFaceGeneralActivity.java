package com.welnolix.perfectme.activity.gledit;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welnolix.perfectme.activity.edit.BodyToolActivity;

import prilaren.com.pack.manager.FaceDetector;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Adjusts the face: the face region, an oval (where the face detector finds the face, else in the
 * upper middle of the picture; a tap moves it), is slimmed toward its middle line or widened by
 * the bar, whose middle leaves it as it is.
 */
public class GLFaceGeneralActivity extends BodyToolActivity {
    private float cx;
    private float cy;
    private float rx;
    private float ry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cx = source.getWidth() / 2f;
        cy = source.getHeight() * 0.4f;
        rx = source.getWidth() * 0.25f;
        ry = source.getHeight() * 0.25f;
        amountBar.setProgress(50);
        refresh();
        FaceDetector.instance.detect(source, (hasFace, count, faces, confidence) -> {
            if (hasFace) {
                // the eyes and their middle
                PointF[] points = faces.get(0).getClonePointList();
                runOnUiThread(() -> placeFace(points[2], points[1].x - points[0].x));
            }
        });
    }

    /** The face of these eyes: about 2.2 eye distances wide and 3 high, its middle below the eyes. */
    private void placeFace(PointF eyesMiddle, float eyeDistance) {
        cx = eyesMiddle.x;
        cy = eyesMiddle.y + eyeDistance / 2;
        rx = eyeDistance * 1.1f;
        ry = eyeDistance * 1.5f;
        refresh();
    }

    @Override
    protected Bitmap render() {
        return slim(source, cx, cy, rx, ry, (amountBar.getProgress() - 50) / 100f);
    }

    @Override
    protected void onPictureTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_UP) {
            cx = x;
            cy = y;
            refresh();
        }
    }

    /**
     * The picture with the oval around (cx, cy) of radii rx, ry narrowed toward its middle line by
     * amount (widened when negative), most in its middle and not at all at its edge.
     */
    static Bitmap slim(Bitmap src, float cx, float cy, float rx, float ry, float amount) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = pixels(src);
        int[] out = in.clone();
        for (int y = Math.max(0, (int) (cy - ry)); y <= Math.min(h - 1, cy + ry); y++) {
            for (int x = Math.max(0, (int) (cx - rx)); x <= Math.min(w - 1, cx + rx); x++) {
                float d = ((x - cx) / rx) * ((x - cx) / rx) + ((y - cy) / ry) * ((y - cy) / ry);
                if (d < 1) {
                    out[y * w + x] = sample(in, w, h, cx + (x - cx) * (1 + amount * (1 - d)), y);
                }
            }
        }
        return bitmap(out, w, h);
    }
}
