package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.pic.master.R;

/**
 * A clone stamp on a layer's picture: a tap picks the source spot, then painting copies the
 * picture from the source, kept at the same offset from the brush for the whole stroke set, in
 * round dabs. btnSource picks a new source spot.
 */
public class StampActivity extends PictureToolActivity {
    private boolean pickingSource = true;
    private boolean hasOffset;
    private float sourceX;
    private float sourceY;
    private int offsetX;
    private int offsetY;

    @Override
    int getLayoutId() {
        return R.layout.activity_stamp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnSource).setOnClickListener(v -> pickingSource = true);
        refresh();
    }

    @Override
    Bitmap render() {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    boolean onImageTouch(int action, float x, float y) {
        if (pickingSource) {
            if (action == MotionEvent.ACTION_UP) {
                sourceX = x;
                sourceY = y;
                pickingSource = false;
                hasOffset = false;
            }
            return true;
        }
        if (!hasOffset) {
            offsetX = Math.round(sourceX - x);
            offsetY = Math.round(sourceY - y);
            hasOffset = true;
        }
        stamp(source, result, Math.round(x), Math.round(y), offsetX, offsetY,
                Math.max(source.getWidth(), source.getHeight()) / 20);
        ivImage.invalidate();
        return true;
    }

    /**
     * Copies into target the disc of the radius around (x, y) from the source picture at
     * (x + dx, y + dy).
     */
    static void stamp(Bitmap src, Bitmap target, int x, int y, int dx, int dy, int radius) {
        for (int py = y - radius; py <= y + radius; py++) {
            for (int px = x - radius; px <= x + radius; px++) {
                int sx = px + dx;
                int sy = py + dy;
                if ((px - x) * (px - x) + (py - y) * (py - y) <= radius * radius
                        && px >= 0 && py >= 0 && px < target.getWidth() && py < target.getHeight()
                        && sx >= 0 && sy >= 0 && sx < src.getWidth() && sy < src.getHeight()) {
                    target.setPixel(px, py, src.getPixel(sx, sy));
                }
            }
        }
    }
}
