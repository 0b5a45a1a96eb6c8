package prilaren.com.pack.activity;

import android.graphics.Bitmap;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Softens the edges of the layer's picture: its alpha fades out towards its edges and holes over
 * the width the SeekBar sets; colours stay.
 */
public class FeatherActivity extends PictureEditActivity {

    @Override
    protected void init() {
        seekBar.setMax(50);
        seekBar.setProgress(10);
    }

    @Override
    protected Bitmap result() {
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = pixels(picture);
        int[] soft = boxBlur(pixels, width, height, seekBar.getProgress(), true);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Math.min(pixels[i] >>> 24, soft[i] >>> 24) << 24 | pixels[i] & 0xFFFFFF;
        }
        return bitmap(pixels, width, height);
    }
}
