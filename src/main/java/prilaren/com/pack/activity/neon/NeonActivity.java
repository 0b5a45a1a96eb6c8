package prilaren.com.pack.activity.neon;

import android.graphics.Bitmap;

import prilaren.com.pack.activity.PictureEditActivity;

import static prilaren.com.pack.utils.BitmapBlender.over;
import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Neon glow: a bright cyan light along the edges of the layer's shape (its alpha outline, and the
 * picture's border), spreading inside and outside over the width the SeekBar sets.
 */
public class NeonActivity extends PictureEditActivity {
    private static final int NEON = 0x00E5FF;

    @Override
    protected void init() {
        seekBar.setMax(30);
        seekBar.setProgress(8);
    }

    @Override
    protected Bitmap result() {
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = pixels(picture);
        int[] soft = boxBlur(pixels, width, height, Math.max(1, seekBar.getProgress()), true);
        for (int i = 0; i < pixels.length; i++) {
            int glow = Math.min(255, 2 * Math.abs((pixels[i] >>> 24) - (soft[i] >>> 24)));
            pixels[i] = over(glow << 24 | NEON, pixels[i]);
        }
        return bitmap(pixels, width, height);
    }
}
