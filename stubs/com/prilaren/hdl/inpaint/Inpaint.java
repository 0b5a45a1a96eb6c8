package com.prilaren.hdl.inpaint;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in (stubs/) for the native inpainting, which cannot be had: a plain diffusion fill. The
 * masked region is filled from its rim inwards, each pixel with the mean of its already known
 * neighbours. In a mask with transparency the region is where alpha >= 128; in an opaque mask (a
 * brush colour painted over white) it is where the colour is far from white.
 */
public class Inpaint {

    /**
     * Erodes the known area of a mask with transparency (alpha < 128) by radius px, in place: the
     * hole grows by radius around what it covers, so the fill takes no colour from its rim.
     */
    public void erode(Bitmap mask, int radius) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] p = new int[w * h];
        mask.getPixels(p, 0, w, 0, 0, w, h);
        boolean[] in = new boolean[w * h];
        for (int i = 0; i < p.length; i++) {
            in[i] = Color.alpha(p[i]) < 128;
        }
        for (int step = 0; step < radius; step++) {
            boolean[] next = in.clone();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    if (in[i] && ((x > 0 && !in[i - 1]) || (x < w - 1 && !in[i + 1])
                            || (y > 0 && !in[i - w]) || (y < h - 1 && !in[i + w]))) {
                        next[i] = false;
                    }
                }
            }
            in = next;
        }
        for (int i = 0; i < p.length; i++) {
            if (!in[i] && Color.alpha(p[i]) < 128) {
                p[i] = Color.WHITE;
            }
        }
        mask.setPixels(p, 0, w, 0, 0, w, h);
    }

    /** Fills the image (in place) where the mask, scaled to the image, is set. */
    public void inpaint(Bitmap image, Bitmap mask) {
        inpaint(image, mask, false);
    }

    /**
     * reversed gives the other fill of the same hole: run from the last pixel to the first, each
     * filled pixel is known at once to the next.
     */
    public void inpaint(Bitmap image, Bitmap mask, boolean reversed) {
        int w = image.getWidth(), h = image.getHeight();
        Bitmap m = Bitmap.createScaledBitmap(mask, w, h, false);
        int[] mp = new int[w * h];
        m.getPixels(mp, 0, w, 0, 0, w, h);
        int[] p = new int[w * h];
        image.getPixels(p, 0, w, 0, 0, w, h);
        boolean opaque = true;
        for (int c : mp) {
            opaque &= Color.alpha(c) == 255;
        }
        boolean[] known = new boolean[w * h];
        int unknown = 0;
        for (int i = 0; i < p.length; i++) {
            int c = mp[i];
            known[i] = opaque ? Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) >= 128 : Color.alpha(c) < 128;
            if (!known[i]) {
                unknown++;
            }
        }
        while (unknown > 0) {
            boolean[] next = reversed ? known : known.clone();
            int filled = 0;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int y = reversed ? h - 1 - row : row, x = reversed ? w - 1 - col : col, i = y * w + x;
                    if (known[i]) {
                        continue;
                    }
                    int r = 0, g = 0, b = 0, n = 0;
                    int[] nb = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
                    for (int j : nb) {
                        if (j >= 0 && known[j]) {
                            r += Color.red(p[j]);
                            g += Color.green(p[j]);
                            b += Color.blue(p[j]);
                            n++;
                        }
                    }
                    if (n > 0) {
                        p[i] = Color.argb(Color.alpha(p[i]), r / n, g / n, b / n);
                        next[i] = true;
                        filled++;
                    }
                }
            }
            if (filled == 0) {
                break;
            }
            unknown -= filled;
            known = next;
        }
        image.setPixels(p, 0, w, 0, 0, w, h);
    }
}
