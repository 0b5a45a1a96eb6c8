package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The text editor's touch layer: one finger drags (onDown / onMove / onUp), two fingers pinch and
 * rotate. {@link #scaleFactor} is the pinch scale relative to the start of the pinch; rotations
 * are reported as angle deltas in degrees. A touch that {@link ScaleRotateListener#onHit} claims
 * (a non-zero result) is left to the views below.
 */
public class TouchPointView extends View {
    public PointTouchListener pointListener;
    public ScaleRotateListener scaleListener;
    public float scaleFactor = 1f;
    private boolean twoFingers;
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
        PointF p = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scaleListener != null && scaleListener.onHit(p.x, p.y) != 0) {
                    return false;
                }
                twoFingers = false;
                if (pointListener != null) {
                    pointListener.onDown(p);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!twoFingers && event.getPointerCount() == 2) {
                    twoFingers = true;
                    startDist = TouchEventView.distance(event);
                    lastAngle = TouchEventView.angle(event);
                    scaleFactor = 1f;
                    if (scaleListener != null) {
                        scaleListener.onScaleStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!twoFingers) {
                    if (pointListener != null) {
                        pointListener.onMove(p);
                    }
                } else if (event.getPointerCount() >= 2 && scaleListener != null) {
                    if (startDist > 0) {
                        scaleFactor = TouchEventView.distance(event) / startDist;
                        scaleListener.onScale(scaleFactor);
                    }
                    float angle = TouchEventView.angle(event);
                    scaleListener.onRotate(angle - lastAngle);
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (twoFingers) {
                    if (scaleListener != null) {
                        scaleListener.onScaleEnd();
                    }
                } else if (pointListener != null) {
                    pointListener.onUp(p);
                }
                twoFingers = false;
                break;
            default:
                break;
        }
        return true;
    }
}
