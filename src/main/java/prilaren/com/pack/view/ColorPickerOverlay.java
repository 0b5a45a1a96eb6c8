package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The eyedropper: a ring over the picture that the finger drags. The listener gets the ring's
 * centre in the overlay and as a 0..1 fraction of the overlay's size, and the screen shows the
 * colour found there with {@link #setPickedColor}. The screens name the centre
 * {@code pickerCenter} or {@code center}, and the colour setter setPickerColor or setPickedColor.
 */
public class ColorPickerOverlay extends View {
    public PickerMoveListener moveListener;
    public Point pickerCenter;
    public Point center;
    public int pickedColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    /**
     * The screens implement one of two forms, onPickerStart/Move/End or onPickStart/Move/End;
     * the overlay calls both.
     */
    public interface PickerMoveListener {
        default void onPickerStart(Point location, PointF percent) {
        }

        default void onPickerMove(Point location, PointF percent) {
        }

        default void onPickerEnd(Point location, PointF percent) {
        }

        default void onPickStart(Point location, PointF percent) {
        }

        default void onPickMove(Point location, PointF percent) {
        }

        default void onPickEnd(Point location, PointF percent) {
        }
    }

    public ColorPickerOverlay(Context context) {
        super(context);
        radius = 36 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 4);
    }

    public void setPickerColor(int color) {
        pickedColor = color;
        invalidate();
    }

    public void setPickedColor(int color) {
        setPickerColor(color);
    }

    private Point ringCenter() {
        return pickerCenter != null ? pickerCenter : center;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = Math.max(0, Math.min(getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(getHeight() - 1, (int) event.getY()));
        Point p = new Point(x, y);
        pickerCenter = p;
        center = p;
        PointF percent = new PointF(getWidth() == 0 ? 0 : x / (float) getWidth(), getHeight() == 0 ? 0 : y / (float) getHeight());
        if (moveListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moveListener.onPickerStart(p, percent);
                    moveListener.onPickStart(p, percent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveListener.onPickerMove(p, percent);
                    moveListener.onPickMove(p, percent);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    moveListener.onPickerEnd(p, percent);
                    moveListener.onPickEnd(p, percent);
                    break;
                default:
                    break;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Point c = ringCenter();
        if (c == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pickedColor | 0xFF000000);
        canvas.drawCircle(c.x, c.y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(c.x, c.y, radius / 12, paint);
    }
}
