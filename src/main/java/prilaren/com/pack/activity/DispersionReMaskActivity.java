/*
 * Lets the user correct a person mask by hand over the picture, then rebuilds the effect's
 * background and edge band from it. onCreate loads the mask and the picture at matching sizes.
 * onTouch turns finger moves into a chain of disc dabs drawn by paint, and save runs the heavy
 * work on a background thread before returning. image and mask must stay the same size, because
 * touch points are mapped into the mask's pixels and that same mask is later inpainted against
 * image.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pic.master.R;
import com.prilaren.hdl.inpaint.Inpaint;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.effect.dispersion.GlState;
import prilaren.com.pack.effect.dispersion.image.GlImageUtils;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.ThreadUtil;

/**
 * The dispersion screen's mask brush. The person mask (GlState's, else the file "maskPath", else
 * empty) is shown over the picture; Brush paints the person in, Erase takes parts out. Done keeps
 * the mask in GlState together with the background inpainted under it and its edge band, as the
 * segmentation does, and returns the mask's file as "maskPath".
 */
public class DispersionReMaskActivity extends Activity {
    /**
     * Shows the mask bitmap on top of the picture and receives the touches. Its image matrix is
     * what onTouch inverts.
     */
    private ImageView maskView;
    private View brushBtn, eraseBtn, doneBtn;
    private Bitmap image;
    private Bitmap mask;
    /**
     * True while Erase is chosen. paint reads it for each dab.
     */
    private boolean erasing;
    /**
     * The previous dab position in mask pixels. It is null between strokes, so the next event
     * starts a fresh stroke.
     */
    private PointF lastPoint;
    /**
     * Brush radius in mask pixels, fixed for the screen at a twentieth of the image width.
     */
    private int radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispersion_remask);
        maskView = findViewById(R.id.maskView);
        brushBtn = findViewById(R.id.brushBtn);
        eraseBtn = findViewById(R.id.eraseBtn);
        doneBtn = findViewById(R.id.doneBtn);
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        brushBtn.setOnClickListener(v -> setErasing(false));
        eraseBtn.setOnClickListener(v -> setErasing(true));
        doneBtn.setOnClickListener(v -> save());
        setErasing(false);

        // An in-memory mask from GlState takes priority over the file. The file is read only when
        // GlState has no mask.
        Bitmap current = GlState.getMask();
        String maskPath = getIntent().getStringExtra("maskPath");
        if (current == null && maskPath != null) {
            current = BitmapUtil.decode(maskPath);
        }
        String imagePath = getIntent().getStringExtra("imagePath");
        // The size limit passed to decodeScaled depends on whether a mask exists. With one, the
        // picture is then stretched to the mask's size; without one, the new mask takes the
        // picture's size.
        Bitmap picture = BitmapUtil.decodeScaled(imagePath, current != null ? CanvasSize.MAX_SIZE : DensityUtils.getScreenWidth());
        // If the picture cannot be decoded, the screen ends at once and no result is set.
        if (picture == null) {
            finish();
            return;
        }
        if (current != null) {
            // The mask is copied as a mutable ARGB_8888 bitmap because paint writes into it with
            // setPixels. Copying also keeps GlState's bitmap unchanged until Done.
            mask = current.copy(Bitmap.Config.ARGB_8888, true);
            image = BitmapUtil.scale(picture, mask.getWidth(), mask.getHeight());
        } else {
            image = picture;
            // A newly created ARGB_8888 bitmap is fully transparent, so nothing is selected until
            // the user paints.
            mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Example: a 1080-wide image gives a 54 px radius. Widths under 20 would give 0, which is
        // raised to 1.
        radius = Math.max(1, image.getWidth() / 20);
        ((ImageView) findViewById(R.id.imageView)).setImageBitmap(image);
        maskView.setImageBitmap(mask);
        maskView.setOnTouchListener((v, event) -> onTouch(event));
    }

    private void setErasing(boolean erasing) {
        this.erasing = erasing;
        brushBtn.setSelected(!erasing);
        eraseBtn.setSelected(erasing);
    }

    /** Paints along the finger's path, in the mask's pixels. */
    private boolean onTouch(MotionEvent event) {
        // Inverting the image matrix maps the touch from view coordinates back into bitmap pixels,
        // so dabs land under the finger however the view scales the bitmap.
        Matrix inverse = new Matrix();
        maskView.getImageMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        PointF point = new PointF(p[0], p[1]);
        // On ACTION_DOWN, or when no stroke is open, the stroke starts at this point. dx and dy
        // are then 0, so the loop below paints a single dab here.
        if (event.getAction() == MotionEvent.ACTION_DOWN || lastPoint == null) {
            lastPoint = point;
        }
        float dx = point.x - lastPoint.x, dy = point.y - lastPoint.y;
        // Dabs are spaced at most half a radius apart so the stroke has no gaps. Example: with
        // radius 54, a 100 px move gives ceil(100 / 27) = 4 dabs, at a quarter, half, three
        // quarters and the end of the move. i starts at 1 because the previous event already
        // painted lastPoint.
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / (radius / 2f)));
        for (int i = 1; i <= steps; i++) {
            paint(lastPoint.x + dx * i / steps, lastPoint.y + dy * i / steps);
        }
        // ACTION_UP closes the stroke. Any other action carries this point into the next event.
        lastPoint = event.getAction() == MotionEvent.ACTION_UP ? null : point;
        maskView.invalidate();
        // Returning true keeps the rest of the gesture's move and up events coming to this
        // listener.
        return true;
    }

    /** Sets the mask's alpha in a disc around (cx, cy): full for Brush, none for Erase. */
    private void paint(float cx, float cy) {
        int w = mask.getWidth(), h = mask.getHeight();
        // The disc's bounding box is clipped to the bitmap. The +1 makes right and bottom
        // exclusive bounds.
        int left = Math.max(0, (int) (cx - radius)), top = Math.max(0, (int) (cy - radius));
        int right = Math.min(w, (int) (cx + radius) + 1), bottom = Math.min(h, (int) (cy + radius) + 1);
        // A disc lying wholly outside the bitmap leaves an empty box and paints nothing.
        if (left >= right || top >= bottom) {
            return;
        }
        int bw = right - left, bh = bottom - top;
        int[] pixels = new int[bw * bh];
        mask.getPixels(pixels, 0, bw, left, top, bw, bh);
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                // Each pixel is tested at its centre. With radius 2 around (10, 10), the box spans
                // columns 8 to 12, and column 12 (centre 12.5, 2.5 away) stays unchanged. The
                // result is a hard-edged disc.
                float ddx = left + x + 0.5f - cx, ddy = top + y + 0.5f - cy;
                if (ddx * ddx + ddy * ddy <= radius * radius) {
                    pixels[y * bw + x] = erasing ? Color.TRANSPARENT : Color.WHITE;
                }
            }
        }
        // Pixels in the box but outside the disc were read in first, so they are written back
        // unchanged.
        mask.setPixels(pixels, 0, bw, left, top, bw, bh);
    }

    /** Off the main thread: inpaints the background under the mask, keeps all in GlState, saves the mask. */
    private void save() {
        // Done is disabled so a second tap cannot start another save. It is never re-enabled
        // because the screen finishes afterwards.
        doneBtn.setEnabled(false);
        // The mask is copied on the UI thread because touches can still paint into this.mask while
        // the background work is reading it.
        Bitmap mask = this.mask.copy(Bitmap.Config.ARGB_8888, true);
        ThreadUtil.runBackground(() -> {
            // Inpaint works on a mutable copy, so the image that is shown is left as it is.
            Bitmap background = image.copy(Bitmap.Config.ARGB_8888, true);
            new Inpaint().inpaint(background, mask);
            // The edge is computed from a mask scaled to 360 px wide. For example, a 1440-wide
            // mask is scaled by 0.25; if the result is 360 wide, the edge call receives 360 / 8 =
            // 45.
            Bitmap small = GlImageUtils.scale(mask, 360f / mask.getWidth());
            Bitmap edge = GlImageUtils.createEdge(small, small.getWidth() / 8, 0);
            // small is recycled right away, since only edge is kept.
            small.recycle();
            GlImageUtils.applyEdge(background, edge);
            GlState.setBitmaps(background, mask, edge);
            // Each save writes a new PNG name under the .temp directory, so earlier mask files are
            // not overwritten.
            String path = FileUtil.getDir(".temp") + FileUtil.newFileName() + "-mask.png";
            BitmapUtil.saveBitmap(mask, path);
            // Setting the result and finishing are moved back to the UI thread, where Activity
            // methods are called.
            ThreadUtil.runOnUi(() -> {
                setResult(RESULT_OK, new Intent().putExtra("maskPath", path));
                finish();
            });
        });
    }
}
