package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pic.master.R;

import java.util.Arrays;

import prilaren.com.pack.utils.RectUtils;

import static prilaren.com.pack.utils.BitmapBlender.over;

/**
 * Draws an outline around the opaque shape of a layer's picture; the seek bar sets its width. The
 * picture grows by the width on every side; "outline" returns that growth in canvas units of the
 * layer's "rect", as the editor grows the layer by it.
 */
public class OutlineActivity extends PictureToolActivity {
    private static final float DIAGONAL = (float) Math.sqrt(2);

    @Override
    int getLayoutId() {
        return R.layout.activity_outline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    private int width() {
        return Math.round(seekBar.getProgress() / 100f * Math.max(source.getWidth(), source.getHeight()) / 10);
    }

    @Override
    Bitmap render() {
        return drawOutline(source, width(), getResources().getColor(R.color.sub2_outline));
    }

    @Override
    void putExtras(Intent data) {
        RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) getIntent().getSerializableExtra("rect");
        data.putExtra("outline", Math.round(width() * rect.width / source.getWidth()));
    }

    /**
     * The picture on a canvas grown by width on every side, with every pixel within width of its
     * opaque shape (alpha 128 or more) filled with color under it.
     */
    static Bitmap drawOutline(Bitmap src, int width, int color) {
        int w = src.getWidth();
        int h = src.getHeight();
        int outW = w + 2 * width;
        int outH = h + 2 * width;
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // distance to the shape, by two chamfer passes
        float[] dist = new float[outW * outH];
        Arrays.fill(dist, 1e9f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (in[y * w + x] >>> 24 >= 128) {
                    dist[(y + width) * outW + x + width] = 0;
                }
            }
        }
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int i = y * outW + x;
                float d = dist[i];
                if (x > 0) {
                    d = Math.min(d, dist[i - 1] + 1);
                }
                if (y > 0) {
                    d = Math.min(d, dist[i - outW] + 1);
                    if (x > 0) {
                        d = Math.min(d, dist[i - outW - 1] + DIAGONAL);
                    }
                    if (x < outW - 1) {
                        d = Math.min(d, dist[i - outW + 1] + DIAGONAL);
                    }
                }
                dist[i] = d;
            }
        }
        for (int y = outH - 1; y >= 0; y--) {
            for (int x = outW - 1; x >= 0; x--) {
                int i = y * outW + x;
                float d = dist[i];
                if (x < outW - 1) {
                    d = Math.min(d, dist[i + 1] + 1);
                }
                if (y < outH - 1) {
                    d = Math.min(d, dist[i + outW] + 1);
                    if (x < outW - 1) {
                        d = Math.min(d, dist[i + outW + 1] + DIAGONAL);
                    }
                    if (x > 0) {
                        d = Math.min(d, dist[i + outW - 1] + DIAGONAL);
                    }
                }
                dist[i] = d;
            }
        }
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int sx = x - width;
                int sy = y - width;
                int pixel = sx >= 0 && sx < w && sy >= 0 && sy < h ? in[sy * w + sx] : 0;
                int i = y * outW + x;
                out[i] = width > 0 && dist[i] <= width ? over(pixel, color) : pixel;
            }
        }
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, outW, 0, 0, outW, outH);
        return result;
    }
}
