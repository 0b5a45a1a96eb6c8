package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import static prilaren.com.pack.utils.BitmapBlender.over;
import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Fills the background of the layer's picture (its transparent parts) with one colour, whose hue
 * the SeekBar sets. Returns "fillUseName" with the picture.
 */
public class FillActivity extends PictureEditActivity {

    @Override
    protected void init() {
        seekBar.setMax(360);
    }

    @Override
    protected Bitmap result() {
        int color = Color.HSVToColor(new float[]{seekBar.getProgress(), 1f, 1f});
        int[] pixels = pixels(picture);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = over(pixels[i], color);
        }
        return bitmap(pixels, picture.getWidth(), picture.getHeight());
    }

    @Override
    protected void putExtras(Intent data) {
        data.putExtra("fillUseName", "color");
    }
}
