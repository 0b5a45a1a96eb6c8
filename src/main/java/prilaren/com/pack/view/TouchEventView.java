package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The retouch / dispersion-eraser touch layer. One finger drags a stroke; two fingers move
 * (midpoint deltas), scale (an absolute scale, kept at or above {@link #minScale}) and rotate
 * (angle deltas in degrees) the picture until all fingers lift.
 */
public class TouchEventView extends View {
    public GestureListener gestureListener;
    public DragListener dragListener;
    public float minScale;
    private float scale = 1;
    private boolean twoFingers;
    private float lastMidX;
    private float lastMidY;
    private float lastDist;
    private float lastAngle;

    public interface GestureListener {
        boolean onRotate(float angle);

        /** Returns the axis the picture snapped to: 0 none, 1 horizontal, 2 vertical. */
        int onMove(float dx, float dy);

        void onScale(float scale);

        void onDoubleDown();

        void onDoubleUp();
    }

    /**
     * The screens implement one of two forms, onTouchDown/Move/Up or onSingleDown/Move/Up; the
     * view calls both.
     */
    public interface DragListener {
        default void onTouchDown(PointF point) {
        }

        default void onTouchMove(PointF point) {
        }

        default void onTouchUp(PointF point) {
        }

        default void onSingleDown(PointF point) {
        }

        default void onSingleMove(PointF point) {
        }

        default void onSingleUp(PointF point) {
        }
    }

    public TouchEventView(Context context) {
        super(context);
    }

    public TouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF p = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                twoFingers = false;
                if (dragListener != null) {
                    dragListener.onTouchDown(p);
                    dragListener.onSingleDown(p);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!twoFingers && event.getPointerCount() == 2) {
                    twoFingers = true;
                    remember(event);
                    if (gestureListener != null) {
                        gestureListener.onDoubleDown();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!twoFingers) {
                    if (dragListener != null) {
                        dragListener.onTouchMove(p);
                        dragListener.onSingleMove(p);
                    }
                } else if (event.getPointerCount() >= 2 && gestureListener != null) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float dist = distance(event);
                    gestureListener.onMove(midX - lastMidX, midY - lastMidY);
                    if (lastDist > 0) {
                        scale = Math.max(minScale, scale * dist / lastDist);
                        gestureListener.onScale(scale);
                    }
                    gestureListener.onRotate(angle(event) - lastAngle);
                    remember(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (twoFingers) {
                    if (gestureListener != null) {
                        gestureListener.onDoubleUp();
                    }
                } else if (dragListener != null) {
                    dragListener.onTouchUp(p);
                    dragListener.onSingleUp(p);
                }
                twoFingers = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void remember(MotionEvent event) {
        lastMidX = (event.getX(0) + event.getX(1)) / 2;
        lastMidY = (event.getY(0) + event.getY(1)) / 2;
        lastDist = distance(event);
        lastAngle = angle(event);
    }

    static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
