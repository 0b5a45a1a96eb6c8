package prilaren.com.pack.utils;

/**
 * Rectangles and size fitting.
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
    public static class CanvasSize2 {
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

        public int xInt() {
            return Math.round(x);
        }

        public int yInt() {
            return Math.round(y);
        }

        public int wInt() {
            return Math.round(width);
        }

        public int hInt() {
            return Math.round(height);
        }
    }

    /**
     * A container's size in pixels.
     */
    public static class SizeInfo {
        public int width;
        public int height;

        public SizeInfo(int width, int height) {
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

    /**
     * The largest rectangle of the given width/height ratio inside the container, centred in it;
     * null for an empty container or ratio.
     */
    public static CanvasSize2 fitCenter(SizeInfo container, float ratio) {
        if (container == null || container.width <= 0 || container.height <= 0 || !(ratio > 0)) {
            return null;
        }
        CanvasSize2 size = fitSize(container.width, container.height, ratio);
        size.x = (container.width - size.width) / 2;
        size.y = (container.height - size.height) / 2;
        return size;
    }
}
