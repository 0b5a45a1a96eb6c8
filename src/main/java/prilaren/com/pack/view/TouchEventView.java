/*
 * Turns the shared one-finger and two-finger split into picture manipulation. Each single-finger
 * event goes to both forms of dragListener. Each two-finger move reports a midpoint delta, an
 * accumulated scale and an angle delta to gestureListener. The scale field persists across
 * gestures, so a new pinch continues from the last scale rather than from 1. remember re-baselines
 * the midpoint, distance and angle when the second finger lands and after every move. The results
 * of onMove and onRotate are not used.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The retouch / dispersion-eraser touch layer. One finger drags a stroke; two fingers move
 * (midpoint deltas), scale (an absolute scale, kept at or above {@link #minScale}) and rotate
 * (angle deltas in degrees) the picture until all fingers lift.
 */
public class TouchEventView extends TwoFingerTouchView {
    public GestureListener gestureListener;
    public DragListener dragListener;
    public float minScale;
    /**
     * It starts at 1 and nothing here resets it, so it carries over from one gesture to the next.
     */
    private float scale = 1;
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
    void oneFingerDown(PointF point) {
        if (dragListener != null) {
            // Both forms are called in turn; because the defaults are empty, only the form a
            // screen implements does anything.
            dragListener.onTouchDown(point);
            dragListener.onSingleDown(point);
        }
    }

    @Override
    void oneFingerMove(PointF point) {
        if (dragListener != null) {
            dragListener.onTouchMove(point);
            dragListener.onSingleMove(point);
        }
    }

    @Override
    void oneFingerUp(PointF point) {
        if (dragListener != null) {
            dragListener.onTouchUp(point);
            dragListener.onSingleUp(point);
        }
    }

    @Override
    void twoFingersDown(MotionEvent event) {
        remember(event);
        if (gestureListener != null) {
            gestureListener.onDoubleDown();
        }
    }

    @Override
    void twoFingersMove(MotionEvent event) {
        if (gestureListener != null) {
            float midX = (event.getX(0) + event.getX(1)) / 2;
            float midY = (event.getY(0) + event.getY(1)) / 2;
            float dist = distance(event);
            gestureListener.onMove(midX - lastMidX, midY - lastMidY);
            // Skipped when the last distance was zero, which would divide by zero.
            if (lastDist > 0) {
                // Example: scale 1 and minScale 0.5; fingers going from 200 to 100 px give 0.5. A
                // further 100 to 80 px would give 0.4, so it stays at 0.5. Spreading the fingers
                // again then grows the scale from 0.5.
                scale = Math.max(minScale, scale * dist / lastDist);
                gestureListener.onScale(scale);
            }
            gestureListener.onRotate(angle(event) - lastAngle);
            // Updating the baselines keeps the move and angle deltas per frame and the scale ratio
            // incremental.
            remember(event);
        }
    }

    @Override
    void twoFingersUp() {
        if (gestureListener != null) {
            gestureListener.onDoubleUp();
        }
    }

    private void remember(MotionEvent event) {
        lastMidX = (event.getX(0) + event.getX(1)) / 2;
        lastMidY = (event.getY(0) + event.getY(1)) / 2;
        lastDist = distance(event);
        lastAngle = angle(event);
    }
}
