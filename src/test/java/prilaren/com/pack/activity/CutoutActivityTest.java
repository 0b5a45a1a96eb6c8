/*
 * Drives CutoutActivity through the CutoutSession singleton. The test puts a red 40 x 40 bitmap
 * into the session and draws a closed square on the cutout view in view coordinates. After done,
 * it reads the result back from the same session, where pixels outside the line must be fully
 * transparent.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prilaren.com.pack.manager.CutoutSession;

@RunWith(RobolectricTestRunner.class)
public class CutoutActivityTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same moment; each call is dispatched as its own event
        // with a fresh timestamp.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void theDrawnLineCutsThePictureAndDoneHandsItBack() {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Clearing resultBitmap keeps a result left by another test from passing the checks.
        CutoutSession.getInstance().inputBitmap = picture;
        CutoutSession.getInstance().resultBitmap = null;
        CutoutActivity a = Robolectric.buildActivity(CutoutActivity.class).setup().get();
        View view = a.cutoutView;
        // The 40 px picture fills the view's width: a square round its middle half.
        float s = view.getWidth() / 40f, top = (view.getHeight() - view.getWidth()) / 2f;
        // Done without a line does nothing.
        a.findViewById(com.pic.master.R.id.doneBtn).performClick();
        assertFalse(a.isFinishing());
        // Picture point (px, py) maps to view point (px * s, top + py * s); with a 400 px wide
        // view, s = 10, so (10, 10) lands at (100, top + 100). The four points trace the square
        // from (10, 10) round to (10, 30), and the up event closes it at the last corner.
        touch(view, MotionEvent.ACTION_DOWN, 10 * s, top + 10 * s);
        touch(view, MotionEvent.ACTION_MOVE, 30 * s, top + 10 * s);
        touch(view, MotionEvent.ACTION_MOVE, 30 * s, top + 30 * s);
        touch(view, MotionEvent.ACTION_UP, 10 * s, top + 30 * s);
        a.findViewById(com.pic.master.R.id.doneBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap result = CutoutSession.getInstance().resultBitmap;
        assertEquals(40, result.getWidth());
        assertEquals(Color.RED, result.getPixel(20, 20));
        // (5, 20) lies left of the square and (20, 35) below it, so both must come back as fully
        // transparent 0.
        assertEquals(0, result.getPixel(5, 20));
        assertEquals(0, result.getPixel(20, 35));
    }
}
