package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pic.master.R;

/**
 * Masks a layer's picture to a shape fitted to it (oval, diamond, triangle or heart, picked in
 * rgShape); what lies outside turns transparent.
 */
public class ShapeActivity extends PictureToolActivity {
    private RadioGroup rgShape;

    @Override
    int getLayoutId() {
        return R.layout.activity_shape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rgShape = findViewById(R.id.rgShape);
        rgShape.setOnCheckedChangeListener((group, checkedId) -> refresh());
        refresh();
    }

    @Override
    Bitmap render() {
        return mask(source, rgShape.indexOfChild(findViewById(rgShape.getCheckedRadioButtonId())));
    }

    /** The picture kept only inside shape 0 oval, 1 diamond, 2 triangle or 3 heart. */
    static Bitmap mask(Bitmap src, int shape) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // the pixel centre on a -1..1 square, v growing downwards
                float u = (x + 0.5f) / w * 2 - 1;
                float v = (y + 0.5f) / h * 2 - 1;
                boolean inside;
                if (shape == 0) {
                    inside = u * u + v * v <= 1;
                } else if (shape == 1) {
                    inside = Math.abs(u) + Math.abs(v) <= 1;
                } else if (shape == 2) {
                    inside = Math.abs(u) <= (v + 1) / 2;
                } else {
                    // (X^2 + Y^2 - 1)^3 <= X^2 Y^3, which spans X -1.14..1.14 and Y -1..1.25
                    float hx = u * 1.14f;
                    float hy = 1.25f - (v + 1) * 1.125f;
                    float r = hx * hx + hy * hy - 1;
                    inside = r * r * r <= hx * hx * hy * hy * hy;
                }
                if (!inside) {
                    pixels[y * w + x] = 0;
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
