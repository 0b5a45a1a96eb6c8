package prilaren.com.pack.activity.neon;

import android.graphics.Bitmap;

import prilaren.com.pack.activity.PictureEditActivity;

import static prilaren.com.pack.utils.BitmapBlender.over;
import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Motion ("donggan"): a sideways motion blur of the layer's picture, with the picture at half
 * strength over it so the subject stays readable; the SeekBar sets the trail's length.
 */
public class DongganActivity extends PictureEditActivity {

    @Override
    protected void init() {
        seekBar.setMax(60);
        seekBar.setProgress(20);
    }

    @Override
    protected Bitmap result() {
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = pixels(picture);
        int[] trail = blurPass(pixels, width, height, seekBar.getProgress(), true, false);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = over((pixels[i] >>> 25) << 24 | pixels[i] & 0xFFFFFF, trail[i]);
        }
        return bitmap(pixels, width, height);
    }
}
