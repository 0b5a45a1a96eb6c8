package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The eraser's touch layer. One finger is a stroke (down, moves, up); a second finger turns the
 * touch into a two-finger pan/zoom until all fingers lift, and such a touch ends with
 * onDoubleUp, not onTouchUp. Points are in this view's coordinates.
 */
public class TouchEraserView extends View {
    public OnSingleTouchListener singleTouchListener;
    public OnDoubleTouchListener doubleTouchListener;
    public float minScale;
    public float currentScale = 1;
    private boolean twoFingers;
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
    public boolean onTouchEvent(MotionEvent event) {
        PointF p = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                twoFingers = false;
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchDown(p);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!twoFingers && event.getPointerCount() == 2) {
                    twoFingers = true;
                    remember(event);
                    if (doubleTouchListener != null) {
                        doubleTouchListener.onDoubleDown();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!twoFingers) {
                    if (singleTouchListener != null) {
                        singleTouchListener.onTouchMove(p);
                    }
                } else if (event.getPointerCount() >= 2) {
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
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (twoFingers) {
                    if (doubleTouchListener != null) {
                        doubleTouchListener.onDoubleUp();
                    }
                } else if (singleTouchListener != null) {
                    singleTouchListener.onTouchUp(p);
                }
                twoFingers = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void remember(MotionEvent event) {
        lastMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        lastVec.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
