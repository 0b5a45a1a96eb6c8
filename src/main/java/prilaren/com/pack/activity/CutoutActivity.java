/*
 * Takes the picture from the CutoutSession singleton, shows it in CutoutView, and collects the
 * finger's line there as points in picture pixels. On done, cut fills the closed line row by row
 * and writes the result to two places: the session's resultBitmap and a new PNG file. The activity
 * and its view share the bitmap and points fields directly, so the view only works after onCreate
 * has set its bitmap. Leaving through finish without setResult, by back or with no input, returns
 * RESULT_CANCELED.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pic.master.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.manager.CutoutSession;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileUtil;

/**
 * The eraser's scissors cutout (request 3008). It shows CutoutSession's picture; the user draws a
 * line round the part to keep, and done hands back the picture cut along that line, closed, and
 * clear outside it, as CutoutSession.resultBitmap with RESULT_OK, and saved as the PNG named by the
 * imagePath extra. The eraser takes its alpha as the new mask; the editor's custom sticker (request
 * 3015) takes the file. Back leaves with RESULT_CANCELED.
 */
public class CutoutActivity extends Activity {
    /**
     * Found in onCreate; onDone reads its bitmap and recorded points.
     */
    CutoutView cutoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        Bitmap input = CutoutSession.getInstance().inputBitmap;
        // With no usable input there is nothing to show or cut, so the screen closes at once
        // before any view is wired.
        if (input == null || input.isRecycled()) {
            finish();
            return;
        }
        cutoutView = findViewById(R.id.cutoutView);
        cutoutView.bitmap = input;
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        findViewById(R.id.doneBtn).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        // Fewer than three points cannot enclose an area, so done does nothing and the screen
        // stays open.
        if (cutoutView.points.size() < 3) {
            return;
        }
        Bitmap result = cut(cutoutView.bitmap, cutoutView.points);
        CutoutSession.getInstance().resultBitmap = result;
        // The same result goes both into the session and to the file whose path comes back in the
        // extra.
        String imagePath = FileUtil.newImagePath();
        BitmapUtil.saveBitmap(result, imagePath);
        setResult(RESULT_OK, new Intent().putExtra("imagePath", imagePath));
        finish();
    }

    /**
     * A copy of the picture kept inside the closed polygon (even-odd rule, pixel centres) and
     * transparent outside it.
     */
    static Bitmap cut(Bitmap picture, List<PointF> polygon) {
        int w = picture.getWidth(), h = picture.getHeight();
        // A full copy of the pixels; pixels outside the shape are zeroed in this array, never in
        // the source bitmap.
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        int n = polygon.size();
        // A straight edge crosses one row at most once, so n slots always hold a row's crossings.
        float[] crossings = new float[n];
        for (int y = 0; y < h; y++) {
            // Rows are tested at pixel centres, so a vertex on a whole-number row never lies
            // exactly on the test line.
            float cy = y + 0.5f;
            int count = 0;
            for (int i = 0; i < n; i++) {
                PointF a = polygon.get(i), b = polygon.get((i + 1) % n);
                // Half-open test: an edge counts only when its ends lie on opposite sides, so a
                // shared vertex counts once and a horizontal edge never counts, which also keeps
                // b.y - a.y from being zero below.
                if ((a.y <= cy) != (b.y <= cy)) {
                    // Linear interpolation along the edge gives the x where it meets the row.
                    crossings[count++] = a.x + (cy - a.y) * (b.x - a.x) / (b.y - a.y);
                }
            }
            Arrays.sort(crossings, 0, count);
            int x = 0;
            // Crossings pair up as inside spans; each pass clears from x up to the next entry, and
            // the pass with i == count clears to the row end. Example: w = 10, crossings 2.4 and
            // 7.6 clear x 0-1, jump x to 8, clear 8-9, keeping 2-7; with no crossings the whole
            // row clears.
            for (int i = 0; i <= count; i += 2) {
                int keepFrom = i < count ? Math.max(0, Math.min(w, Math.round(crossings[i]))) : w;
                for (; x < keepFrom; x++) {
                    pixels[y * w + x] = 0;
                }
                if (i + 1 < count) {
                    // Math.max keeps x from moving back when rounded crossings fall out of order
                    // or outside the row.
                    x = Math.max(x, Math.min(w, Math.round(crossings[i + 1])));
                }
            }
        }
        // A fresh ARGB_8888 bitmap keeps the zeroed pixels transparent whatever the source's
        // config.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Shows the picture fitted in the view and records the finger's line in picture pixels. */
    public static class CutoutView extends View {
        Bitmap bitmap;
        /**
         * Picture-pixel coordinates, not view ones, so cut can use them directly.
         */
        final List<PointF> points = new ArrayList<>();
        private final Matrix matrix = new Matrix();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CutoutView(Context context, AttributeSet attrs) {
            super(context, attrs);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            linePaint.setColor(context.getColor(R.color.disp_accent));
        }

        /**
         * CENTER scales the picture evenly to fit the view and centres it; it is redone on each
         * use so a size change is picked up.
         */
        private void fit() {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Without a picture the touch is not consumed.
            if (bitmap == null) {
                return false;
            }
            // Each new press starts a new line; every later event adds one point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                points.clear();
            }
            fit();
            // The inverse maps the touch into picture pixels. Example: a 1000x500 picture in a
            // 500x500 view has scale 0.5 and a 125 px top margin, so a touch at (250, 250) becomes
            // (500, 250).
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            points.add(new PointF(p[0], p[1]));
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            fit();
            canvas.drawBitmap(bitmap, matrix, null);
            if (points.size() > 1) {
                Path path = new Path();
                path.moveTo(points.get(0).x, points.get(0).y);
                for (PointF point : points) {
                    path.lineTo(point.x, point.y);
                }
                // Closing the path draws the same last-to-first edge that cut uses through its (i
                // + 1) % n wrap.
                path.close();
                // Points are stored in picture pixels, so the path is mapped back to view
                // coordinates for drawing.
                path.transform(matrix);
                canvas.drawPath(path, linePaint);
            }
        }
    }
}
