package prilaren.com.pack.utils;

import android.graphics.Matrix;

/**
 * Compares two matrices that place the same bitmap.
 */
public class MatrixUtil {

    /**
     * How draw places the bitmap relative to base: its scale to base's, and how far draw moves
     * the bitmap's centre from where base puts it, in pixels.
     */
    public static class Transform {
        public float scale;
        public float translateX;
        public float translateY;
    }

    /** Null when base does not place the bitmap at any size. */
    public static Transform decompose(Matrix base, Matrix draw, int bitmapWidth, int bitmapHeight) {
        float[] b = {0, 0, bitmapWidth, 0, bitmapWidth / 2f, bitmapHeight / 2f};
        float[] d = b.clone();
        base.mapPoints(b);
        draw.mapPoints(d);
        double baseWidth = Math.hypot(b[2] - b[0], b[3] - b[1]);
        if (baseWidth == 0) {
            return null;
        }
        Transform transform = new Transform();
        transform.scale = (float) (Math.hypot(d[2] - d[0], d[3] - d[1]) / baseWidth);
        transform.translateX = d[4] - b[4];
        transform.translateY = d[5] - b[5];
        return transform;
    }
}
