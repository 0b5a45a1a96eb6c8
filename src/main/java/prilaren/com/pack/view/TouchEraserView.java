package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The eraser's touch layer. One finger is a stroke (down, moves, up); a second finger turns the
 * touch into a two-finger pan/zoom until all fingers lift, and such a touch ends with
 * onDoubleUp, not onTouchUp. Points are in this view's coordinates.
 */
public class TouchEraserView extends TwoFingerTouchView {
    public OnSingleTouchListener singleTouchListener;
    public OnDoubleTouchListener doubleTouchListener;
    public float minScale;
    public float currentScale = 1;
    private final PointF lastMid = new PointF();
    private final PointF lastVec = new PointF();

    public interface OnSingleTouchListener {
        void onTouchDown(PointF point);

        void onTouchUp(PointF point);

        void onTouchMove(PointF point);
    }

    public interface OnDoubleTouchListener {
        void onDoubleDown();

        void onDoubleUp();

        /**
         * (tdx, tdy) is how far the fingers' midpoint moved and (ddx, ddy) how the vector from the
         * first finger to the second changed since the last call; p1 and p2 are the fingers now.
         */
        AffineResult onDoubleAffine(float tdx, float tdy, float ddx, float ddy, PointF p1, PointF p2);
    }

    public static class AffineResult {
        public AffineResult() {
        }
    }

    public TouchEraserView(Context context) {
        super(context);
    }

    public TouchEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void oneFingerDown(PointF point) {
        if (singleTouchListener != null) {
            singleTouchListener.onTouchDown(point);
        }
    }

    @Override
    void oneFingerMove(PointF point) {
        if (singleTouchListener != null) {
            singleTouchListener.onTouchMove(point);
        }
    }

    @Override
    void oneFingerUp(PointF point) {
        if (singleTouchListener != null) {
            singleTouchListener.onTouchUp(point);
        }
    }

    @Override
    void twoFingersDown(MotionEvent event) {
        remember(event);
        if (doubleTouchListener != null) {
            doubleTouchListener.onDoubleDown();
        }
    }

    @Override
    void twoFingersMove(MotionEvent event) {
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;
        float vx = event.getX(1) - event.getX(0);
        float vy = event.getY(1) - event.getY(0);
        float oldLen = (float) Math.hypot(lastVec.x, lastVec.y);
        if (oldLen > 0) {
            currentScale = Math.max(minScale, currentScale * (float) Math.hypot(vx, vy) / oldLen);
        }
        if (doubleTouchListener != null) {
            doubleTouchListener.onDoubleAffine(midX - lastMid.x, midY - lastMid.y, vx - lastVec.x, vy - lastVec.y,
                    new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1)));
        }
        remember(event);
    }

    @Override
    void twoFingersUp() {
        if (doubleTouchListener != null) {
            doubleTouchListener.onDoubleUp();
        }
    }

    private void remember(MotionEvent event) {
        lastMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        lastVec.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
