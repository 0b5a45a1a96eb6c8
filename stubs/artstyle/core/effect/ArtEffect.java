package artstyle.core.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import artstyle.core.ArtEffectParams;
import artstyle.model.ArtImageSize;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;

/**
 * Stand-in (stubs/) for a style-transfer model, which cannot be had: a painterly look computed on
 * the CPU from the original image. "abstractness" (0..1) lowers the number of colour levels,
 * "outline" (0..2) darkens edges, and intensity mixes the look back toward the original. The
 * player calls render() on its GL thread when textureId is -1 or dirtyFlag is -1.
 */
public class ArtEffect {
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public int textureId = -1;
    public int dirtyFlag = -1;
    private final ArtImageSize size;
    private final String imagePath;
    private ArtEffectParams params = new ArtEffectParams();
    private float intensity = 1f;
    private OnProgressListener progressListener;
    private OnProgressListener changeListener;

    public ArtEffect(ArtImageSize size, String imagePath) {
        this.size = size;
        this.imagePath = imagePath;
        params.setFloat("abstractness", 0.3f);
        params.setFloat("outline", 1f);
    }

    public ArtEffectParams getParams() {
        return params;
    }

    public void setParams(ArtEffectParams params) {
        this.params = params;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnChangeListener(OnProgressListener listener) {
        changeListener = listener;
    }

    /** Renders the look into textureId (GL thread) and tells the listeners; returns the texture. */
    public int render() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap src = BitmapFactory.decodeFile(imagePath, options);
        if (src == null) {
            return textureId;
        }
        int w = Math.max(1, size.outputWidth);
        int h = Math.max(1, size.outputHeight);
        Bitmap image = Bitmap.createScaledBitmap(src, w, h, true);
        int[] p = new int[w * h];
        image.getPixels(p, 0, w, 0, 0, w, h);
        int levels = Math.max(2, Math.round(8 - 6 * params.getFloat("abstractness")));
        float outline = params.getFloat("outline");
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                int right = p[y * w + Math.min(x + 1, w - 1)];
                int down = p[Math.min(y + 1, h - 1) * w + x];
                float edge = Math.min(1f, (lumaDiff(c, right) + lumaDiff(c, down)) / 255f * 2f * outline);
                int[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
                for (int i = 0; i < 3; i++) {
                    int q = Math.round(Math.round(rgb[i] / 255f * (levels - 1)) * 255f / (levels - 1));
                    float styled = q * (1f - edge);
                    rgb[i] = Math.round(rgb[i] + (styled - rgb[i]) * intensity);
                }
                out[y * w + x] = Color.argb(Color.alpha(c), rgb[0], rgb[1], rgb[2]);
            }
        }
        image.setPixels(out, 0, w, 0, 0, w, h);
        textureId = GpuTextureUtils.loadTexture(image, textureId, true);
        dirtyFlag = 0;
        if (progressListener != null) {
            progressListener.onProgress(1f);
        }
        if (changeListener != null) {
            changeListener.onProgress(1f);
        }
        return textureId;
    }

    private static int lumaDiff(int a, int b) {
        return Math.abs((Color.red(a) * 3 + Color.green(a) * 6 + Color.blue(a)) / 10
                - (Color.red(b) * 3 + Color.green(b) * 6 + Color.blue(b)) / 10);
    }

    /** Frees the texture; call on the GL thread. */
    public void destroy() {
        textureId = GpuTextureUtils.deleteTexture(textureId);
    }
}
