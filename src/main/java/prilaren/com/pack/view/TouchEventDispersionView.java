package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The dispersion screen's touch layer. One finger moves the direction point (down / move / up);
 * two fingers are a gesture between onGestureStart and onGestureEnd that translates (midpoint
 * deltas), pinches (the change of the finger distance relative to the last call, so 0.1 is 10%
 * wider) and rotates (angle deltas in degrees).
 */
public class TouchEventDispersionView extends View {
    public GestureListener gestureListener;
    public TouchListener touchListener;
    private boolean twoFingers;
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
    public boolean onTouchEvent(MotionEvent event) {
        PointF p = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                twoFingers = false;
                if (touchListener != null) {
                    touchListener.onTouchDown(p);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!twoFingers && event.getPointerCount() == 2) {
                    twoFingers = true;
                    remember(event);
                    if (gestureListener != null) {
                        gestureListener.onGestureStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!twoFingers) {
                    if (touchListener != null) {
                        touchListener.onTouchMove(p);
                    }
                } else if (event.getPointerCount() >= 2 && gestureListener != null) {
                    gestureListener.onTranslate((event.getX(0) + event.getX(1)) / 2 - lastMidX,
                            (event.getY(0) + event.getY(1)) / 2 - lastMidY);
                    if (lastDist > 0) {
                        gestureListener.onPinch(TouchEventView.distance(event) / lastDist - 1f);
                    }
                    gestureListener.onRotate(TouchEventView.angle(event) - lastAngle);
                    remember(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (twoFingers) {
                    if (gestureListener != null) {
                        gestureListener.onGestureEnd();
                    }
                } else if (touchListener != null) {
                    touchListener.onTouchUp(p);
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
        lastDist = TouchEventView.distance(event);
        lastAngle = TouchEventView.angle(event);
    }
}
