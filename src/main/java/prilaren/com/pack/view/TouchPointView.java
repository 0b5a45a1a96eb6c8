package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The text editor's touch layer: one finger drags (onDown / onMove / onUp), two fingers pinch and
 * rotate. {@link #scaleFactor} is the pinch scale relative to the start of the pinch; rotations
 * are reported as angle deltas in degrees. A touch that {@link ScaleRotateListener#onHit} claims
 * (a non-zero result) is left to the views below.
 */
public class TouchPointView extends TwoFingerTouchView {
    public PointTouchListener pointListener;
    public ScaleRotateListener scaleListener;
    public float scaleFactor = 1f;
    private float startDist;
    private float lastAngle;

    public interface PointTouchListener {
        void onDown(PointF point);

        void onUp(PointF point);

        void onMove(PointF point);
    }

    public interface ScaleRotateListener {
        void onScaleStart();

        void onScaleEnd();

        void onScale(float scale);

        int onHit(float x, float y);

        boolean onRotate(float angle);
    }

    public TouchPointView(Context context) {
        super(context);
    }

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scaleListener != null
                && scaleListener.onHit(event.getX(), event.getY()) != 0) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    void oneFingerDown(PointF point) {
        if (pointListener != null) {
            pointListener.onDown(point);
        }
    }

    @Override
    void oneFingerMove(PointF point) {
        if (pointListener != null) {
            pointListener.onMove(point);
        }
    }

    @Override
    void oneFingerUp(PointF point) {
        if (pointListener != null) {
            pointListener.onUp(point);
        }
    }

    @Override
    void twoFingersDown(MotionEvent event) {
        startDist = distance(event);
        lastAngle = angle(event);
        scaleFactor = 1f;
        if (scaleListener != null) {
            scaleListener.onScaleStart();
        }
    }

    @Override
    void twoFingersMove(MotionEvent event) {
        if (scaleListener != null) {
            if (startDist > 0) {
                scaleFactor = distance(event) / startDist;
                scaleListener.onScale(scaleFactor);
            }
            float angle = angle(event);
            scaleListener.onRotate(angle - lastAngle);
            lastAngle = angle;
        }
    }

    @Override
    void twoFingersUp() {
        if (scaleListener != null) {
            scaleListener.onScaleEnd();
        }
    }
}
