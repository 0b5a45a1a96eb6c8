package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pic.master.R;

import prilaren.com.pack.utils.RectUtils;

import static prilaren.com.pack.utils.BitmapBlender.over;

/**
 * Adds a drop shadow to a layer's picture: its shape in half-transparent black, moved right and
 * down by the distance the seek bar sets. The picture grows by the distance on every side;
 * "outline" returns that growth in canvas units of the layer's "rect", as the editor grows the
 * layer by it.
 */
public class ShadowActivity extends PictureToolActivity {

    @Override
    int getLayoutId() {
        return R.layout.activity_shadow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    private int distance() {
        return Math.round(seekBar.getProgress() / 100f * Math.max(source.getWidth(), source.getHeight()) / 10);
    }

    @Override
    Bitmap render() {
        return dropShadow(source, distance());
    }

    @Override
    void putExtras(Intent data) {
        RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) getIntent().getSerializableExtra("rect");
        data.putExtra("outline", Math.round(distance() * rect.width / source.getWidth()));
    }

    /**
     * The picture on a canvas grown by distance on every side, over its shadow moved by distance
     * right and down.
     */
    static Bitmap dropShadow(Bitmap src, int distance) {
        int w = src.getWidth();
        int h = src.getHeight();
        int outW = w + 2 * distance;
        int outH = h + 2 * distance;
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int sx = x - distance;
                int sy = y - distance;
                int pixel = sx >= 0 && sx < w && sy >= 0 && sy < h ? in[sy * w + sx] : 0;
                sx -= distance;
                sy -= distance;
                int shadow = sx >= 0 && sx < w && sy >= 0 && sy < h ? (in[sy * w + sx] >>> 25) << 24 : 0;
                out[y * outW + x] = over(pixel, shadow);
            }
        }
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, outW, 0, 0, outW, outH);
        return result;
    }
}
