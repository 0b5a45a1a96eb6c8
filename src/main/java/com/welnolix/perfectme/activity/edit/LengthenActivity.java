package com.welnolix.perfectme.activity.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;

import com.pic.master.R;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;
import static prilaren.com.pack.utils.BitmapUtil.pixels;

/**
 * Lengthens the body (the legs): a horizontal band of the picture is stretched downward. The
 * band's top and bottom lines are dragged on the picture (the one nearer the finger moves); the
 * bar sets the stretch, up to twice the band's height, and the picture grows by what the band gains.
 */
public class LengthenActivity extends BodyToolActivity {
    private int top;
    private int bottom;
    private boolean draggingTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        top = Math.round(source.getHeight() * 0.5f);
        bottom = Math.round(source.getHeight() * 0.9f);
        amountBar.setProgress(0);
        refresh();
    }

    private float factor() {
        return 1 + amountBar.getProgress() / 100f;
    }

    @Override
    protected Bitmap render() {
        return stretch(source, top, bottom, factor());
    }

    /** Shows the result with the stretched band's lines marked. */
    @Override
    protected void refresh() {
        super.refresh();
        Bitmap marked = result.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.body_icon_reshape));
        paint.setStrokeWidth(Math.max(2, marked.getHeight() / 200f));
        float end = top + Math.round((bottom - top) * factor());
        new Canvas(marked).drawLine(0, top, marked.getWidth(), top, paint);
        new Canvas(marked).drawLine(0, end, marked.getWidth(), end, paint);
        picture.setImageBitmap(marked);
    }

    @Override
    protected void onPictureTouch(int action, float x, float y) {
        // y is a row of the stretched picture: back to a row of the picture itself
        int band = Math.round((bottom - top) * factor());
        float row = y < top ? y : y < top + band ? top + (y - top) / factor() : y - band + bottom - top;
        row = Math.max(0, Math.min(source.getHeight(), row));
        if (action == MotionEvent.ACTION_DOWN) {
            draggingTop = Math.abs(row - top) < Math.abs(row - bottom);
        }
        if (draggingTop) {
            top = Math.min(Math.round(row), bottom);
        } else {
            bottom = Math.max(Math.round(row), top);
        }
        refresh();
    }

    /** The picture with rows top..bottom stretched by factor; the rows below move down. */
    static Bitmap stretch(Bitmap src, int top, int bottom, float factor) {
        int w = src.getWidth();
        int h = src.getHeight();
        int band = Math.round((bottom - top) * factor);
        int outH = h - (bottom - top) + band;
        int[] in = pixels(src);
        int[] out = new int[w * outH];
        for (int y = 0; y < outH; y++) {
            float sy = y < top ? y : y < top + band ? top + (y - top) / factor : y - band + bottom - top;
            for (int x = 0; x < w; x++) {
                out[y * w + x] = sample(in, w, h, x, sy);
            }
        }
        return bitmap(out, w, outH);
    }
}
