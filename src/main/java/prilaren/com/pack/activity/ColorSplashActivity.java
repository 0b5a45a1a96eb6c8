package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Colour splash: the picture turns grey, and painting on it with a finger brings the colour back
 * where it passes; the SeekBar sets the brush size.
 */
public class ColorSplashActivity extends PictureEditActivity {
    private Bitmap splash;

    @Override
    protected void init() {
        seekBar.setMax(100);
        seekBar.setProgress(30);
        int[] pixels = pixels(picture);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int grey = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
            pixels[i] = c & 0xFF000000 | grey * 0x010101;
        }
        splash = bitmap(pixels, picture.getWidth(), picture.getHeight());
        ivImage.setOnTouchListener((v, event) -> {
            PointF point = toBitmapPoint(event, splash);
            int radius = 1 + seekBar.getProgress() * Math.max(splash.getWidth(), splash.getHeight()) / 400;
            dot(splash, point.x, point.y, radius, picture, 0);
            ivImage.invalidate();
            return true;
        });
    }

    @Override
    protected Bitmap result() {
        return splash;
    }
}
