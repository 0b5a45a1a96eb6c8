/*
 * Computes an integer bounding box for a flat array of x, y values, widening outward with floor
 * and ceil so every point lies inside.
 */
package prilaren.com.pack.view;

import android.graphics.Rect;

/**
 * Perspective reshape helpers.
 */
public class ReshapeView {

    /** The smallest rectangle holding the vertexes, given as x, y pairs. */
    public static Rect toRect(float[] vertexes) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        // A trailing odd value is skipped. With no pairs, the casts give left Integer.MAX_VALUE
        // and right Integer.MIN_VALUE.
        for (int i = 0; i + 1 < vertexes.length; i += 2) {
            left = Math.min(left, vertexes[i]);
            right = Math.max(right, vertexes[i]);
            top = Math.min(top, vertexes[i + 1]);
            bottom = Math.max(bottom, vertexes[i + 1]);
        }
        // Points (1.2, 3.7) and (4.5, 0.1) give Rect(1, 0, 5, 4).
        return new Rect((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
