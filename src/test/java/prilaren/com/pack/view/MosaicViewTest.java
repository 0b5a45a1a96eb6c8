/*
 * Checks that MosaicView records each completed paint or eraser stroke as one undo step and calls
 * its callback once per stroke. It also checks that a new stroke after an undo clears the redo
 * history.
 */
package prilaren.com.pack.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MosaicViewTest {

    @Test
    public void paintAndEraserStrokesAreUndoStepsAndANewStrokeDropsTheRedo() {
        MosaicView view = new MosaicView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        view.setImage(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 200, 200);
        int[] changes = {0};
        view.setCallback(() -> changes[0]++);
        assertFalse(view.canUndo());

        stroke(view, 20, 100, 180, 100);
        view.setMode(MosaicView.Mode.ERASER);
        stroke(view, 20, 100, 180, 100);
        assertEquals(2, changes[0]);

        view.undo();
        view.undo();
        assertFalse(view.canUndo());
        // After two undos and one redo, the paint stroke is back and the eraser stroke waits to be
        // redone, so both undo and redo are available.
        view.redo();
        assertTrue(view.canUndo());
        assertTrue(view.canRedo());

        // A fresh stroke must discard the eraser stroke waiting in redo.
        stroke(view, 20, 50, 180, 50);
        assertFalse(view.canRedo());
    }

    private static void stroke(MosaicView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
