package com.welnolix.perfectme.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pic.master.R;
import com.welnolix.perfectme.data.EditManager;

import prilaren.com.pack.utils.BitmapUtil;

/**
 * A body tool on one picture: the picture (of the "imagePath" extra, else the body editors'
 * current picture) is shown as the tool renders it, amount_bar sets the tool's amount and touches
 * on the picture come to the tool in picture pixels. Done leaves the result in {@link EditManager}
 * for the frame to return.
 */
public abstract class BodyToolActivity extends EditActivityBase {
    protected Bitmap source;
    protected Bitmap result;
    protected ImageView picture;
    protected SeekBar amountBar;

    /** The picture as the tool's controls stand now. */
    protected abstract Bitmap render();

    /** A touch at (x, y) in the pixels of the picture shown. */
    protected void onPictureTouch(int action, float x, float y) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_tool);
        String path = getIntent().getStringExtra("imagePath");
        if (path != null) {
            EditManager.getInstance().setCurBitmap(BitmapUtil.decode(path));
        }
        initBaseViews();
        source = EditManager.getInstance().getCurBitmap();
        result = source;
        picture = findViewById(R.id.iv_picture);
        amountBar = findViewById(R.id.amount_bar);
        amountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        picture.setOnTouchListener((v, event) -> {
            float[] p = BitmapUtil.touchedPixel(picture, event, result);
            onPictureTouch(event.getActionMasked(), p[0], p[1]);
            return true;
        });
    }

    /** Renders the picture anew and shows it. */
    protected void refresh() {
        result = render();
        picture.setImageBitmap(result);
    }

    @Override
    public void onDone() {
        EditManager.getInstance().setCurBitmap(result);
        finish();
    }

    /** Colour a moved toward b by t (0..1), channel by channel. */
    protected static int mix(int a, int b, float t) {
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 255;
            int cb = (b >>> shift) & 255;
            color |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return color;
    }

    /** The colour at (x, y) of a w x h picture (pixel centres at whole numbers), mixed from its four nearest pixels. */
    protected static int sample(int[] pixels, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(w - 1, x0 + 1);
        int y1 = Math.min(h - 1, y0 + 1);
        int upper = mix(pixels[y0 * w + x0], pixels[y0 * w + x1], x - x0);
        int lower = mix(pixels[y1 * w + x0], pixels[y1 * w + x1], x - x0);
        return mix(upper, lower, y - y0);
    }

    /** The picture box-blurred: each pixel the mean of the (2 radius + 1)² square around it. */
    protected static int[] blur(int[] pixels, int w, int h, int radius) {
        int[] rows = new int[pixels.length];
        int[] out = new int[pixels.length];
        boxPass(pixels, rows, w, h, radius, 1, w);
        boxPass(rows, out, h, w, radius, w, 1);
        return out;
    }

    /** Means along lines of len pixels, step apart, the lines lineStep apart; edges repeat. */
    private static void boxPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        int n = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long[] sum = new long[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, in[base + Math.max(0, Math.min(len - 1, k)) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (sum[3] / n) << 24 | (int) (sum[2] / n) << 16
                        | (int) (sum[1] / n) << 8 | (int) (sum[0] / n);
                add(sum, in[base + Math.max(0, i - radius) * step], -1);
                add(sum, in[base + Math.min(len - 1, i + radius + 1) * step], 1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((color >>> (8 * c)) & 255);
        }
    }
}
