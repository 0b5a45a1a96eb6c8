/*
 * Euclidean distance and midpoint of two PointF values; midpoint returns a new point and leaves
 * both inputs unchanged.
 */
package prilaren.com.pack.utils;

import android.graphics.PointF;

/**
 * Point arithmetic.
 */
public class PointUtil {

    public static double distance(PointF a, PointF b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static PointF midpoint(PointF a, PointF b) {
        return new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
    }
}
