package prilaren.com.pack.activity;

import android.graphics.Bitmap;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Blurs the layer's picture; the SeekBar sets the blur radius in pixels.
 */
public class BlurActivity extends PictureEditActivity {

    @Override
    protected void init() {
        seekBar.setMax(50);
        seekBar.setProgress(8);
    }

    @Override
    protected Bitmap result() {
        int width = picture.getWidth(), height = picture.getHeight();
        return bitmap(boxBlur(pixels(picture), width, height, seekBar.getProgress(), false), width, height);
    }
}
