package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pic.master.R;

import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;

/**
 * The frame of the editor's one-picture tools: shows the picture ("imagePath"), one SeekBar sets
 * the amount, Done saves result() as a PNG and returns its path as "imagePath" plus the extras of
 * putExtras; Cancel, back or an unreadable picture return RESULT_CANCELED.
 */
public abstract class PictureEditActivity extends Activity {
    protected Bitmap picture;
    protected ImageView ivImage;
    protected SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ivImage = findViewById(R.id.ivImage);
        seekBar = findViewById(R.id.seekBar);
        findViewById(R.id.btnDone).setOnClickListener(v -> done());
        findViewById(R.id.btnCancel).setOnClickListener(v -> onBackPressed());
        picture = loadPicture();
        if (picture == null) {
            onBackPressed();
            return;
        }
        init();
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    showPreview();
                }
            });
        }
        showPreview();
    }

    protected int getLayoutId() {
        return R.layout.activity_picture_edit;
    }

    protected Bitmap loadPicture() {
        return BitmapUtil.decode(getIntent().getStringExtra("imagePath"));
    }

    /** Sets the SeekBar's range and start and anything else the tool needs before the first preview. */
    protected abstract void init();

    /** The changed picture for the current amount; null when there is nothing to return. */
    protected abstract Bitmap result();

    protected void putExtras(Intent data) {
    }

    protected void showPreview() {
        ivImage.setImageBitmap(result());
    }

    private void done() {
        Bitmap result = result();
        if (result == null) {
            onBackPressed();
            return;
        }
        String path = FileUtil.newImagePath();
        BitmapUtil.saveBitmap(result, path);
        Intent data = new Intent().putExtra("imagePath", path);
        putExtras(data);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The point of the shown bitmap under the touch, for ivImage's fitCenter scaling. */
    protected PointF toBitmapPoint(MotionEvent event, Bitmap shown) {
        float scale = Math.min(ivImage.getWidth() / (float) shown.getWidth(), ivImage.getHeight() / (float) shown.getHeight());
        float left = (ivImage.getWidth() - shown.getWidth() * scale) / 2f;
        float top = (ivImage.getHeight() - shown.getHeight() * scale) / 2f;
        return new PointF((event.getX() - left) / scale, (event.getY() - top) / scale);
    }

    /** Sets the pixels of target within radius of (cx, cy) to source's pixels there, or to color without source. */
    protected static void dot(Bitmap target, float cx, float cy, int radius, Bitmap source, int color) {
        for (int y = Math.max(0, (int) cy - radius); y <= Math.min(target.getHeight() - 1, (int) cy + radius); y++) {
            for (int x = Math.max(0, (int) cx - radius); x <= Math.min(target.getWidth() - 1, (int) cx + radius); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                    target.setPixel(x, y, source != null ? source.getPixel(x, y) : color);
                }
            }
        }
    }

    /** A box blur of the given radius; clearOutside counts the pixels beyond the edges as transparent, else as the edge pixel. */
    protected static int[] boxBlur(int[] pixels, int width, int height, int radius, boolean clearOutside) {
        return blurPass(blurPass(pixels, width, height, radius, true, clearOutside), width, height, radius, false, clearOutside);
    }

    /** One direction of the box blur, weighting colours by alpha. */
    protected static int[] blurPass(int[] pixels, int width, int height, int radius, boolean horizontal, boolean clearOutside) {
        int[] out = new int[pixels.length];
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        for (int line = 0; line < (horizontal ? height : width); line++) {
            int start = horizontal ? line * width : line;
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    if (clearOutside && (k < 0 || k >= length)) {
                        continue;
                    }
                    int c = pixels[start + Math.max(0, Math.min(length - 1, k)) * step];
                    int ca = c >>> 24;
                    a += ca;
                    r += ((c >> 16) & 0xFF) * ca;
                    g += ((c >> 8) & 0xFF) * ca;
                    b += (c & 0xFF) * ca;
                }
                out[start + i * step] = a == 0 ? 0
                        : (int) (a / (2 * radius + 1)) << 24 | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
            }
        }
        return out;
    }
}
