package prilaren.com.pack.utils;

import java.io.Serializable;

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
    public static class CanvasSize2 implements Serializable {
        public float x;
        public float y;
        public float width;
        public float height;

        public CanvasSize2() {
        }

        public CanvasSize2(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public CanvasSize2(CanvasSize2 size) {
            this(size.x, size.y, size.width, size.height);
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
            return new CanvasSize2(0, 0, maxHeight * ratio, maxHeight);
        }
        return new CanvasSize2(0, 0, maxWidth, maxWidth / ratio);
    }

    /**
     * The largest rectangle of the given width/height ratio inside the container, centred in it;
     * null for an empty container or ratio.
     */
    public static CanvasSize2 fitCenter(SizeInfo container, float ratio) {
        if (container == null || container.width <= 0 || container.height <= 0 || !(ratio > 0)) {
            return null;
        }
        return aspectFit(container.width, container.height, ratio);
    }

    /**
     * The smallest rectangle of the given width/height ratio that covers width x height, centred
     * on it.
     */
    public static CanvasSize2 aspectFill(int width, int height, float ratio) {
        return centerCrop(width, height, ratio);
    }

    /**
     * The largest rectangle of the given width/height ratio inside width x height, centred in it.
     */
    public static CanvasSize2 aspectFit(int width, int height, float ratio) {
        CanvasSize2 size = fitSize(width, height, ratio);
        size.x = (width - size.width) / 2;
        size.y = (height - size.height) / 2;
        return size;
    }

    /** Like aspectFill: the smallest rectangle of the ratio that covers width x height, centred on it. */
    public static CanvasSize2 centerCrop(float width, float height, float ratio) {
        float w = width;
        float h = width / ratio;
        if (h < height) {
            h = height;
            w = height * ratio;
        }
        return new CanvasSize2((width - w) / 2, (height - h) / 2, w, h);
    }

    /** The GL viewport of a canvas: width x height at the origin. */
    public static CanvasSize2 createViewport(float width, float height) {
        return new CanvasSize2(0, 0, width, height);
    }

    /** The exported frame: the largest rectangle of the frame ratio in the canvas, at the origin. */
    public static CanvasSize2 getExportRect(CanvasSize2 canvasSize, float ratio) {
        return fitSize(canvasSize.width, canvasSize.height, ratio);
    }

    /** A rectangle on the canvas (left, top, width, height). */
    public static class Bounds extends CanvasSize2 {
    }
}
