/*
 * Collects behaviour checks for three custom views. NumberSeekBar should map a signed range onto
 * progress, and ColorSeekBar's reported value range should depend on how its colours were set. For
 * TouchEraserView, a pinch should not end in a single-touch up, and a finger lifted and put back
 * mid-pinch should not jump the scale.
 */
package prilaren.com.pack.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.view.ColorPicker.ColorSeekBar;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numberSeekBarMapsItsRangeOntoProgress() {
        NumberSeekBar bar = new NumberSeekBar(context);
        bar.setRange(-100, 100);
        bar.setRangeProgress(-40);
        // With range -100..100, progress is the value minus the minimum: -40 - (-100) = 60.
        assertEquals(60, bar.getProgress());
        assertEquals(-40, bar.getRangeProgress());
        // 250 lies beyond the maximum, so it is clamped to 100.
        bar.setRangeProgress(250);
        assertEquals(100, bar.getRangeProgress());
    }

    @Test
    public void colorSeekBarReportsZeroToOneOrMinusOneToOne() {
        ColorSeekBar bar = new ColorSeekBar(context);
        bar.layout(0, 0, 400, 40);
        List<Float> values = new ArrayList<>();
        bar.setOnMoveListener((x, value) -> values.add(value));
        bar.setColorRange(0xFF000000, 0xFFFFFFFF);
        // After setColorRange, a touch at the left edge reports 0. After setColors, the same edge
        // reports -1, and the move to 200 (halfway across the 400-wide bar) reports 0. So the
        // first setting spans 0..1 and the second spans -1..1.
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 20));
        bar.setColors(0xFF000000, 0xFFFFFFFF);
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 20));
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 20));
        assertEquals(List.of(0f, -1f, 0f), values);
    }

    @Test
    public void eraserTouchEndsATwoFingerGestureWithoutAStrokeEnd() {
        TouchEraserView view = new TouchEraserView(context);
        List<String> calls = new ArrayList<>();
        view.singleTouchListener = new TouchEraserView.OnSingleTouchListener() {
            public void onTouchDown(PointF p) { calls.add("down"); }
            public void onTouchUp(PointF p) { calls.add("up"); }
            public void onTouchMove(PointF p) { calls.add("move"); }
        };
        view.doubleTouchListener = new TouchEraserView.OnDoubleTouchListener() {
            public void onDoubleDown() { calls.add("doubleDown"); }
            public void onDoubleUp() { calls.add("doubleUp"); }
            public TouchEraserView.AffineResult onDoubleAffine(float a, float b, float c, float d, PointF p1, PointF p2) {
                calls.add("affine");
                return new TouchEraserView.AffineResult();
            }
        };
        // The first finger goes down at x=10. The second joins 40 pixels to its right and then
        // moves to 70 away, a widening spread, so the scale should rise above 1. The final
        // ACTION_UP then ends the two-finger gesture.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        view.onTouchEvent(twoFinger(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        view.onTouchEvent(twoFinger(MotionEvent.ACTION_MOVE, 80));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        assertEquals(List.of("down", "doubleDown", "affine", "doubleUp"), calls);
        assertTrue(view.currentScale > 1f);
        // Lifting the last finger after a pinch reports onDoubleUp and never onTouchUp, so no
        // single-touch stroke is ended.
        assertFalse(calls.contains("up"));
    }

    @Test
    public void aFingerPutDownAgainMidPinchPinchesFromWhereItIs() {
        TouchEraserView view = new TouchEraserView(context);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        view.onTouchEvent(twoFinger(MotionEvent.ACTION_POINTER_DOWN | second, 50));
        view.onTouchEvent(twoFinger(MotionEvent.ACTION_POINTER_UP | second, 50));
        // The second finger lands again at 90 and the next move stays there. For the scale to stay
        // at 1, the pinch must restart from the new spread (80) rather than compare with the old
        // one (40), which would give 2.
        view.onTouchEvent(twoFinger(MotionEvent.ACTION_POINTER_DOWN | second, 90));
        view.onTouchEvent(twoFinger(MotionEvent.ACTION_MOVE, 90));
        assertEquals(1f, view.currentScale, 0.001f);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private static MotionEvent twoFinger(int action, float secondX) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 10;
        coords[1].x = secondX;
        coords[1].y = 10;
        long t = SystemClock.uptimeMillis();
        // Every two-finger event puts the first finger at (10,10); only the second finger's x
        // varies.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
