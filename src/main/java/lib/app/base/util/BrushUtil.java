package lib.app.base.util;

import android.content.res.Resources;

/**
 * Brush sizes.
 */
public class BrushUtil {

    public static class BrushSizeConverter {

        /** A brush size in dp as screen pixels. */
        public static float convert(float size) {
            return size * Resources.getSystem().getDisplayMetrics().density;
        }
    }
}
