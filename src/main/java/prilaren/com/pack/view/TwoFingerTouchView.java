package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch layer that tells one finger from two: one finger is a drag (down, moves, up); a second
 * finger turns the touch into a two-finger gesture until all fingers lift, and such a touch ends
 * with twoFingersUp, not oneFingerUp. Points are in this view's coordinates.
 */
abstract class TwoFingerTouchView extends View {
    private boolean twoFingers;

    TwoFingerTouchView(Context context) {
        super(context);
    }

    TwoFingerTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract void oneFingerDown(PointF point);

    abstract void oneFingerMove(PointF point);

    abstract void oneFingerUp(PointF point);

    /** The second finger came down. */
    abstract void twoFingersDown(MotionEvent event);

    /** The fingers moved; at least two are down. */
    abstract void twoFingersMove(MotionEvent event);

    abstract void twoFingersUp();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF p = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                twoFingers = false;
                oneFingerDown(p);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    twoFingersDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!twoFingers) {
                    oneFingerMove(p);
                } else if (event.getPointerCount() >= 2) {
                    twoFingersMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (twoFingers) {
                    twoFingersUp();
                } else {
                    oneFingerUp(p);
                }
                twoFingers = false;
                break;
            default:
                break;
        }
        return true;
    }

    static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
