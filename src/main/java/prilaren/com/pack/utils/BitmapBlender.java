package prilaren.com.pack.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Colour lookups and picture blending on the CPU.
 */
public class BitmapBlender {

    /** The colour top laid over bottom (straight alpha ARGB). */
    public static int over(int top, int bottom) {
        int ta = top >>> 24;
        int ba = (bottom >>> 24) * (255 - ta) / 255;
        int a = ta + ba;
        if (a == 0) {
            return 0;
        }
        int color = a << 24;
        for (int shift = 16; shift >= 0; shift -= 8) {
            color |= (((top >> shift) & 0xFF) * ta + ((bottom >> shift) & 0xFF) * ba) / a << shift;
        }
        return color;
    }

    /**
     * The picture through a colour lookup table: a square picture of 8 x 8 tiles, each 64 x 64
     * (512 px), tile = blue, x in tile = red, y in tile = green.
     */
    public static Bitmap applyLookup(Bitmap source, Bitmap lut) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int lutSize = lut.getWidth();
        int[] table = new int[lutSize * lut.getHeight()];
        lut.getPixels(table, 0, lutSize, 0, 0, lutSize, lut.getHeight());
        int cell = lutSize / 8;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = ((p >> 16) & 0xff) * (cell - 1) / 255;
            int g = ((p >> 8) & 0xff) * (cell - 1) / 255;
            int b = (p & 0xff) * 63 / 255;
            int x = (b % 8) * cell + r;
            int y = (b / 8) * cell + g;
            pixels[i] = (p & 0xff000000) | (table[y * lutSize + x] & 0x00ffffff);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * A new picture of the sticker drawn over the base; special stickers (skin details) are laid
     * on with overlay so the skin shows through.
     */
    public static Bitmap blend(Bitmap base, Bitmap sticker, boolean special) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (special) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        }
        new Canvas(result).drawBitmap(sticker, 0, 0, paint);
        return result;
    }
}
