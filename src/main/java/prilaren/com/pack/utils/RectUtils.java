package prilaren.com.pack.utils;

import java.io.Serializable;

/**
 * Size fitting.
 */
public class RectUtils {

    public static class Size {
        public float width;
        public float height;

        public Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A rectangle: its top-left corner and size.
     */
    public static class CanvasSize2 implements Serializable {
        public float x;
        public float y;
        public float width;
        public float height;

        public CanvasSize2(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public CanvasSize2(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The size of width x height scaled, keeping its ratio, to fit exactly inside maxWidth x
     * maxHeight.
     */
    public static Size calcFitSize(int maxWidth, int maxHeight, int width, int height) {
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new Size(width * scale, height * scale);
    }

    /**
     * The largest size of the given width/height ratio that fits inside maxWidth x maxHeight.
     */
    public static CanvasSize2 fitSize(float maxWidth, float maxHeight, float ratio) {
        if (maxWidth / maxHeight > ratio) {
            return new CanvasSize2(maxHeight * ratio, maxHeight);
        }
        return new CanvasSize2(maxWidth, maxWidth / ratio);
    }
}
