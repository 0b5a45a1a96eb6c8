package prilaren.com.pack.effect.dispersion.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import prilaren.com.pack.effect.dispersion.GlState;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;

/**
 * Mask preparation for the dispersion effect (on the CPU, any thread) and the upload of
 * GlState's bitmaps for the renderers (init(), on the GL thread).
 */
public class GlImageUtils {
    private static int imageTexture = -1;
    private static int maskTexture = -1;

    /**
     * A segmentation mask (person where bright or opaque) as a GL mask: white with the person in
     * alpha. The result goes into out when it has the same size, otherwise into a new bitmap.
     */
    public static Bitmap convertMask(Bitmap segMask, Bitmap out) {
        int w = segMask.getWidth();
        int h = segMask.getHeight();
        int[] pixels = new int[w * h];
        segMask.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean hasColour = false;
        for (int c : pixels) {
            if ((c & 0x00FFFFFF) != 0) {
                hasColour = true;
                break;
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int level = !hasColour ? Color.alpha(c)
                    : Math.min(Color.alpha(c), Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))));
            pixels[i] = Color.argb(level, 255, 255, 255);
        }
        if (out == null || out.getWidth() != w || out.getHeight() != h || !out.isMutable()) {
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** A new bitmap scaled by the factor (at least 1 x 1). */
    public static Bitmap scale(Bitmap bitmap, float factor) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int h = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * The band outside the mask up to width px from it, as alpha. Mode 0 fades the band out with
     * the distance from the mask; mode 1 keeps it solid.
     */
    public static Bitmap createEdge(Bitmap mask, int width, int mode) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        int far = w + h;
        int[] dist = new int[w * h];
        for (int i = 0; i < dist.length; i++) {
            dist[i] = Color.alpha(pixels[i]) >= 128 ? 0 : far;
        }
        // Two-pass city-block distance to the nearest mask pixel.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (x > 0) dist[i] = Math.min(dist[i], dist[i - 1] + 1);
                if (y > 0) dist[i] = Math.min(dist[i], dist[i - w] + 1);
            }
        }
        for (int y = h - 1; y >= 0; y--) {
            for (int x = w - 1; x >= 0; x--) {
                int i = y * w + x;
                if (x < w - 1) dist[i] = Math.min(dist[i], dist[i + 1] + 1);
                if (y < h - 1) dist[i] = Math.min(dist[i], dist[i + w] + 1);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int d = dist[i];
            int alpha = 0;
            if (d > 0 && d <= width) {
                alpha = mode == 1 ? 255 : 255 - 255 * (d - 1) / Math.max(1, width);
            }
            pixels[i] = Color.argb(alpha, 255, 255, 255);
        }
        Bitmap edge = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        edge.setPixels(pixels, 0, w, 0, 0, w, h);
        return edge;
    }

    /**
     * Softens the image (in place) inside the edge band, scaled to the image's size: there each
     * pixel is mixed with the mean of its 5 x 5 neighbourhood by the band's alpha, hiding the seam
     * the inpainting leaves around the person.
     */
    public static void applyEdge(Bitmap image, Bitmap edge) {
        int w = image.getWidth();
        int h = image.getHeight();
        Bitmap band = Bitmap.createScaledBitmap(edge, w, h, true);
        int[] src = new int[w * h];
        int[] weights = new int[w * h];
        image.getPixels(src, 0, w, 0, 0, w, h);
        band.getPixels(weights, 0, w, 0, 0, w, h);
        if (band != edge) {
            band.recycle();
        }
        int[] out = src.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = Color.alpha(weights[y * w + x]);
                if (a == 0) {
                    continue;
                }
                int r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - 2); yy <= Math.min(h - 1, y + 2); yy++) {
                    for (int xx = Math.max(0, x - 2); xx <= Math.min(w - 1, x + 2); xx++) {
                        int c = src[yy * w + xx];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                int c = src[y * w + x];
                out[y * w + x] = Color.argb(Color.alpha(c),
                        (Color.red(c) * (255 - a) + r / n * a) / 255,
                        (Color.green(c) * (255 - a) + g / n * a) / 255,
                        (Color.blue(c) * (255 - a) + b / n * a) / 255);
            }
        }
        image.setPixels(out, 0, w, 0, 0, w, h);
    }

    /** Uploads GlState's background and mask (GL thread); earlier uploads are replaced. */
    public static void init() {
        imageTexture = GpuTextureUtils.deleteTexture(imageTexture);
        maskTexture = GpuTextureUtils.deleteTexture(maskTexture);
        imageTexture = GpuTextureUtils.loadTexture(GlState.getImage(), -1, false);
        maskTexture = GpuTextureUtils.loadTexture(GlState.getMask(), -1, false);
    }

    public static int getImageTexture() {
        return imageTexture;
    }

    public static int getMaskTexture() {
        return maskTexture;
    }
}
