/*
 * Draws a preview stroke of the current brush as stamps of its bitmaps placed along one period of
 * a sine wave across the view. showBrush and the three progress setters only store values and
 * invalidate; onDraw works out stamp size, spacing and scatter from them on every draw.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Random;

import prilaren.com.pack.bean.Brush;

/**
 * A sample stroke of a brush across the view (a wave), stamped as {@link DoodleBrushView} stamps
 * it: at the size the scale progress gives, spaced closer with density and scattered with radius.
 */
public class BrushShowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private Brush brush;
    private int color;
    private int scaleProgress = 50;
    private int densityProgress;
    private int radiusProgress;

    public BrushShowView(Context context) {
        this(context, null);
    }

    public BrushShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void showBrush(Brush brush, int color) {
        this.brush = brush;
        this.color = color;
        invalidate();
    }

    public void setScaleProgress(int progress) {
        scaleProgress = progress;
        invalidate();
    }

    /** 0 spaces the stamps 0.6 widths apart, 100 lets them touch at 0.1. */
    public void setDensityProgress(int progress) {
        densityProgress = progress;
        invalidate();
    }

    /** 0 keeps the stamps on the line, 100 scatters them up to one width off it. */
    public void setRadiusProgress(int progress) {
        radiusProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is nothing to draw before a brush is set or before layout gives the view a width.
        if (brush == null || getWidth() == 0) {
            return;
        }
        List<Bitmap> pictures = brush.getImageBitmaps(color);
        if (pictures.isEmpty()) {
            return;
        }
        // A fixed seed makes every redraw pick the same bitmaps, offsets and angles, so the stroke
        // does not jump about while a slider moves.
        Random random = new Random(1);
        float size = DoodleBrushView.stampSize(scaleProgress, density);
        // Example: a 40 px stamp at density progress 50 gives 40 * (0.6 - 0.25) = 14 px between
        // stamp centres.
        float spacing = size * (0.6f - densityProgress / 200f);
        float scatter = size * radiusProgress / 100f;
        // A quarter of the height keeps the wave between one quarter and three quarters of the
        // view's height.
        float amplitude = getHeight() / 4f;
        // Starting half a stamp in and stopping half a stamp before the edge keeps the centred
        // stamps inside the width.
        for (float x = size / 2; x <= getWidth() - size / 2; x += spacing) {
            // x / width runs from 0 to 1, so the wave makes exactly one full period across the
            // view.
            float y = getHeight() / 2f + amplitude * (float) Math.sin(x / getWidth() * 2 * Math.PI);
            float dx = (random.nextFloat() * 2 - 1) * scatter;
            float dy = (random.nextFloat() * 2 - 1) * scatter;
            Bitmap b = pictures.get(random.nextInt(pictures.size()));
            // The height keeps the bitmap's aspect ratio at the stamp width: a 100 x 50 bitmap at
            // size 40 gives 20.
            float h = size * b.getHeight() / b.getWidth();
            canvas.save();
            // The rotation pivots on the stamp's own shifted centre, and save/restore stops it
            // from carrying over to the next stamp.
            canvas.rotate(brush.isUpright ? 0 : random.nextFloat() * 360, x + dx, y + dy);
            rect.set(x + dx - size / 2, y + dy - h / 2, x + dx + size / 2, y + dy + h / 2);
            canvas.drawBitmap(b, null, rect, paint);
            canvas.restore();
        }
    }
}
