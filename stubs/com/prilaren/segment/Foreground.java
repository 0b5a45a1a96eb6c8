package com.prilaren.segment;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in (stubs/) for the segmentation models, which cannot be had: a plain estimate computed
 * from the image itself. The background colour is taken as the mean of the image's border; a
 * pixel is foreground by how far its colour is from it. The sky is the bright, blue-leaning
 * region joined to the top edge.
 */
public final class Foreground {
    private Foreground() {
    }

    /** A w x h mask (white, foreground in alpha) of the bitmap. */
    public static Bitmap mask(Bitmap src, int w, int h) {
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] p = new int[w * h];
        small.getPixels(p, 0, w, 0, 0, w, h);
        if (small != src) {
            small.recycle();
        }
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int c = p[y * w + x];
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int d = Math.abs(Color.red(c) - br) + Math.abs(Color.green(c) - bg) + Math.abs(Color.blue(c) - bb);
            int a = Math.max(0, Math.min(255, (d - 40) * 4));
            p[i] = Color.argb(Color.alpha(c) == 0 ? 0 : a, 255, 255, 255);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    /** A w x h sky mask: bright, blue-leaning pixels reached from the top row. */
    public static Bitmap sky(Bitmap src, int w, int h) {
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] p = new int[w * h];
        small.getPixels(p, 0, w, 0, 0, w, h);
        if (small != src) {
            small.recycle();
        }
        boolean[] sky = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        for (int x = 0; x < w; x++) {
            if (skyLike(p[x])) {
                sky[x] = true;
                stack[top++] = x;
            }
        }
        while (top > 0) {
            int i = stack[--top];
            int x = i % w, y = i / w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : next) {
                if (j >= 0 && !sky[j] && skyLike(p[j])) {
                    sky[j] = true;
                    stack[top++] = j;
                }
            }
        }
        for (int i = 0; i < p.length; i++) {
            p[i] = sky[i] ? Color.WHITE : Color.TRANSPARENT;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    private static boolean skyLike(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return r + g + b > 380 && b >= r - 10;
    }
}
