package prilaren.com.pack.utils;

import android.view.View;

/**
 * Tilts a view in 3-D.
 */
public class RotationUtil {

    /**
     * Tilts the view by tiltX and tiltY degrees around the axes of a frame turned by rotation
     * degrees (the view's own turn on screen), so the tilt follows that frame.
     */
    public static void rotate(View view, float tiltX, float tiltY, float rotation) {
        double angle = Math.toRadians(-rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        view.setRotationX(tiltX * cos - tiltY * sin);
        view.setRotationY(tiltX * sin + tiltY * cos);
    }
}
