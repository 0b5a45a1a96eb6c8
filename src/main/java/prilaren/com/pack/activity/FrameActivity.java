package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.utils.RectUtils;

import static prilaren.com.pack.utils.BitmapUtil.bitmap;

/**
 * Draws a frame layer of the size of "rect": a border in the frame's colour, as thick as the
 * SeekBar sets, around a clear middle. Edits the given "frame" or makes a new one (opacity 100);
 * returns it with "rect", "isModify" and "rotation" as they came.
 */
public class FrameActivity extends PictureEditActivity {
    private Frame frame;

    @Override
    protected Bitmap loadPicture() {
        RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) getIntent().getSerializableExtra("rect");
        if (rect == null) {
            return null;
        }
        return Bitmap.createBitmap(Math.max(1, rect.wInt()), Math.max(1, rect.hInt()), Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void init() {
        frame = (Frame) getIntent().getSerializableExtra("frame");
        if (frame == null) {
            frame = new Frame();
            frame.opacity = 100;
            frame.thickness = 20;
            frame.fitCanvas = getIntent().getBooleanExtra("fitCanvas", false);
        }
        seekBar.setMax(100);
        seekBar.setProgress(frame.thickness);
    }

    @Override
    protected Bitmap result() {
        int width = picture.getWidth(), height = picture.getHeight();
        frame.thickness = seekBar.getProgress();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.min(Math.min(x, y), Math.min(width - 1 - x, height - 1 - y)) < frame.thickness) {
                    pixels[y * width + x] = frame.fillColor;
                }
            }
        }
        return bitmap(pixels, width, height);
    }

    @Override
    protected void putExtras(Intent data) {
        data.putExtra("frame", frame);
        data.putExtra("rect", getIntent().getSerializableExtra("rect"));
        data.putExtra("isModify", getIntent().getBooleanExtra("isModify", false));
        data.putExtra("rotation", getIntent().getFloatExtra("rotation", 0f));
    }
}
