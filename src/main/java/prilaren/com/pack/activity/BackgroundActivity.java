package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import static prilaren.com.pack.utils.BitmapBlender.over;
import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Makes a background for the picture: a strongly blurred, opaque copy of it. The SeekBar sets
 * the size (50 to 100 %) the picture keeps in front of it, returned as "scale"; the preview shows
 * the picture at that size over the background.
 */
public class BackgroundActivity extends PictureEditActivity {
    private Bitmap background;

    @Override
    protected void init() {
        seekBar.setMax(50);
        seekBar.setProgress(30);
    }

    private float scale() {
        return (50 + seekBar.getProgress()) / 100f;
    }

    @Override
    protected Bitmap result() {
        if (background == null) {
            int width = picture.getWidth(), height = picture.getHeight();
            int[] pixels = boxBlur(pixels(picture), width, height, Math.max(width, height) / 20 + 1, false);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = over(pixels[i], 0xFFFFFFFF);
            }
            background = bitmap(pixels, width, height);
        }
        return background;
    }

    @Override
    protected void showPreview() {
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = pixels(result());
        float scale = scale();
        float left = width * (1 - scale) / 2, top = height * (1 - scale) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = (int) ((x - left) / scale), sy = (int) ((y - top) / scale);
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                    pixels[y * width + x] = over(picture.getPixel(sx, sy), pixels[y * width + x]);
                }
            }
        }
        ivImage.setImageBitmap(bitmap(pixels, width, height));
    }

    @Override
    protected void putExtras(Intent data) {
        data.putExtra("scale", scale());
    }
}
