package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.pic.master.R;

/**
 * Warps a layer's picture in perspective: its four corners (top-left, top-right, bottom-right,
 * bottom-left) are dragged on the picture and the picture is mapped into the quad they make; the
 * rest turns transparent.
 */
public class PerspectiveActivity extends PictureToolActivity {

    @Override
    int getLayoutId() {
        return R.layout.activity_perspective;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w = source.getWidth();
        int h = source.getHeight();
        points = new float[]{0, 0, w, 0, w, h, 0, h};
        refresh();
    }

    @Override
    Bitmap render() {
        return warp(source, points);
    }

    /** The picture mapped into the quad of the corners, on a canvas of its own size. */
    static Bitmap warp(Bitmap src, float[] corners) {
        int w = src.getWidth();
        int h = src.getHeight();
        // the projective map of the unit square onto the quad (Heckbert)
        float x0 = corners[0], y0 = corners[1], x1 = corners[2], y1 = corners[3];
        float x2 = corners[4], y2 = corners[5], x3 = corners[6], y3 = corners[7];
        float dx1 = x1 - x2, dx2 = x3 - x2, dx3 = x0 - x1 + x2 - x3;
        float dy1 = y1 - y2, dy2 = y3 - y2, dy3 = y0 - y1 + y2 - y3;
        float det = dx1 * dy2 - dx2 * dy1;
        float g = (dx3 * dy2 - dx2 * dy3) / det;
        float hh = (dx1 * dy3 - dx3 * dy1) / det;
        float a = x1 - x0 + g * x1, b = x3 - x0 + hh * x3, c = x0;
        float d = y1 - y0 + g * y1, e = y3 - y0 + hh * y3, f = y0;
        // its inverse, the adjugate
        float ia = e - f * hh, ib = c * hh - b, ic = b * f - c * e;
        float id = f * g - d, ie = a - c * g, iF = c * d - a * f;
        float ig = d * hh - e * g, ih = b * g - a * hh, ii = a * e - b * d;
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float px = x + 0.5f;
                float py = y + 0.5f;
                float z = ig * px + ih * py + ii;
                float u = (ia * px + ib * py + ic) / z;
                float v = (id * px + ie * py + iF) / z;
                if (u >= 0 && u < 1 && v >= 0 && v < 1) {
                    out[y * w + x] = in[(int) (v * h) * w + (int) (u * w)];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
