/*
 * Maps the shared one-finger and two-finger split onto two listeners. Single-finger events go
 * straight to touchListener, and two-finger moves become per-frame deltas for gestureListener.
 * remember stores the midpoint, finger distance and finger angle when the second finger lands and
 * after each move, so every report is measured against the previous frame. The values returned by
 * onTranslate and onRotate are not used.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The dispersion screen's touch layer. One finger moves the direction point (down / move / up);
 * two fingers are a gesture between onGestureStart and onGestureEnd that translates (midpoint
 * deltas), pinches (the change of the finger distance relative to the last call, so 0.1 is 10%
 * wider) and rotates (angle deltas in degrees).
 */
public class TouchEventDispersionView extends TwoFingerTouchView {
    public GestureListener gestureListener;
    public TouchListener touchListener;
    private float lastMidX;
    private float lastMidY;
    private float lastDist;
    private float lastAngle;

    public interface GestureListener {
        int onTranslate(float dx, float dy);

        void onGestureStart();

        void onGestureEnd();

        void onPinch(float scaleDelta);

        boolean onRotate(float angle);
    }

    public interface TouchListener {
        void onTouchDown(PointF point);

        void onTouchMove(PointF point);

        void onTouchUp(PointF point);
    }

    public TouchEventDispersionView(Context context) {
        super(context);
    }

    public TouchEventDispersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void oneFingerDown(PointF point) {
        if (touchListener != null) {
            touchListener.onTouchDown(point);
        }
    }

    @Override
    void oneFingerMove(PointF point) {
        if (touchListener != null) {
            touchListener.onTouchMove(point);
        }
    }

    @Override
    void oneFingerUp(PointF point) {
        if (touchListener != null) {
            touchListener.onTouchUp(point);
        }
    }

    @Override
    void twoFingersDown(MotionEvent event) {
        // The baseline is taken from the two fingers now down, before onGestureStart is called.
        remember(event);
        if (gestureListener != null) {
            gestureListener.onGestureStart();
        }
    }

    @Override
    void twoFingersMove(MotionEvent event) {
        if (gestureListener != null) {
            gestureListener.onTranslate((event.getX(0) + event.getX(1)) / 2 - lastMidX,
                    (event.getY(0) + event.getY(1)) / 2 - lastMidY);
            // A zero distance (both fingers on one spot) would divide by zero, so the pinch is
            // skipped for that frame. For example, 100 px then 110 px reports 0.1.
            if (lastDist > 0) {
                gestureListener.onPinch(distance(event) / lastDist - 1f);
            }
            // The angle difference is passed as is; for example, 10° then 25° reports 15.
            gestureListener.onRotate(angle(event) - lastAngle);
            // Re-baselining after the reports makes the next frame's deltas relative to this one.
            remember(event);
        }
    }

    @Override
    void twoFingersUp() {
        if (gestureListener != null) {
            gestureListener.onGestureEnd();
        }
    }

    private void remember(MotionEvent event) {
        lastMidX = (event.getX(0) + event.getX(1)) / 2;
        lastMidY = (event.getY(0) + event.getY(1)) / 2;
        lastDist = distance(event);
        lastAngle = angle(event);
    }
}
