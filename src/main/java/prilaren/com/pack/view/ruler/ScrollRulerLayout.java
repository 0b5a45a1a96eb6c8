/*
 * The drag position is kept as offset in pixels, and offset / spacing is the fractional index
 * under the centre mark. A move changes offset and takes the nearest index, and lifting or
 * cancelling snaps offset back to that index. setRange and setCurrentItem set index and offset
 * directly without calling the listener. onDraw places tick i at the centre plus i * spacing minus
 * offset.
 */
package prilaren.com.pack.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A horizontal ruler of the values min, min+step, ..., max. Dragging it moves the ticks under a
 * fixed centre mark; each time another value comes under the mark the listener hears it.
 */
public class ScrollRulerLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The pixel gap between neighbouring ticks, which is 8 dp.
     */
    private final float spacing;
    private int min;
    private int max;
    private int step = 1;
    /** Index of the value under the centre mark. */
    private int index;
    /**
     * The scroll in pixels, kept within 0..(count - 1) * spacing.
     */
    private float offset;
    /**
     * The previous x position of the finger, used to find each move's delta.
     */
    private float lastX;
    private RulerListener listener;

    public ScrollRulerLayout(Context context) {
        this(context, null);
    }

    public ScrollRulerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setScrollSelected(RulerListener listener) {
        this.listener = listener;
    }

    public void setRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        // The old index is kept, clamped into the new range, and offset is snapped to it.
        index = Math.max(0, Math.min(count() - 1, index));
        offset = index * spacing;
        invalidate();
    }

    /** Puts the given value under the centre mark, without telling the listener. */
    public void setCurrentItem(String value) {
        int v = Math.round(Float.parseFloat(value));
        // The value is parsed as a float and rounded, and the integer division then floors toward
        // min. For example, with min 0 and step 5, "12.6" becomes 13 and index 2, which is value
        // 10.
        index = Math.max(0, Math.min(count() - 1, (v - min) / step));
        offset = index * spacing;
        invalidate();
    }

    private int count() {
        // For example, min 0, max 100 and step 5 give 21 values, from index 0 to index 20.
        return (max - min) / step + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (listener != null) {
                    listener.onTouchChanged(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises offset, which slides the ticks left and brings
                // larger values under the mark.
                offset = Math.max(0, Math.min((count() - 1) * spacing, offset + lastX - event.getX()));
                lastX = event.getX();
                // This picks the nearest tick: offset 20 with spacing 8 gives 2.5, which rounds to
                // index 3.
                int newIndex = Math.round(offset / spacing);
                if (newIndex != index) {
                    index = newIndex;
                    if (listener != null) {
                        // The listener hears the value only when the index actually changes, not
                        // on every move.
                        listener.onSelected(String.valueOf(min + index * step));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the ticks so the selected value sits exactly under the mark.
                offset = index * spacing;
                invalidate();
                if (listener != null) {
                    listener.onTouchChanged(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float h = getHeight();
        for (int i = 0; i < count(); i++) {
            float x = cx + i * spacing - offset;
            // Ticks that fall outside the view's width are not drawn.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            int value = min + i * step;
            // With step 2, the values 10, 20, 30 and so on get longer ticks, and the labels come
            // only at multiples of 20.
            boolean major = value % (5 * step) == 0;
            paint.setColor(0x99FFFFFF);
            canvas.drawLine(x, h * (major ? 0.45f : 0.6f), x, h, paint);
            if (major && value % (10 * step) == 0) {
                canvas.drawText(String.valueOf(value), x, h * 0.35f, paint);
            }
        }
        paint.setColor(0xFF4B61FB);
        // The centre mark is drawn last so it lies over the ticks, and it starts higher than any
        // of them.
        canvas.drawLine(cx, h * 0.3f, cx, h, paint);
    }
}
