/*
 * Drives DoodleBrushView with synthetic strokes to check that stamps accumulate in getParticles()
 * and that undo and redo restore the counts. It also checks that removeProBrushes drops the
 * state-1 brush's stroke together with the redo history.
 */
package prilaren.com.pack.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Brush;

@RunWith(RobolectricTestRunner.class)
public class DoodleBrushViewTest {

    @Test
    public void aStrokeLaysStampsThatUndoTakesAndProBrushesCanBeRemoved() {
        DoodleBrushView view = new DoodleBrushView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        view.setScaleProgress(0);
        view.setBrush(brush(0));
        stroke(view, 10, 10, 330, 10);
        // Particle count after the first stroke; later checks compare with it to tell whether the
        // second stroke is present.
        int free = view.getParticles().size();
        assertTrue(free > 1);
        view.setBrush(brush(1));
        stroke(view, 10, 200, 330, 200);
        assertTrue(view.getParticles().size() > free);

        view.undo();
        assertEquals(free, view.getParticles().size());
        assertTrue(view.canRedo());
        view.redo();
        view.removeProBrushes();
        assertEquals(free, view.getParticles().size());
        assertFalse(view.canRedo());
        // Only the first stroke is left in history after the removal, so one undo empties it.
        view.undo();
        assertFalse(view.canUndo());
    }

    private static Brush brush(int state) {
        Brush brush = new Brush(state, "b" + state, null, new ArrayList<>(), state);
        // The constructor gets an empty list, so a 10x10 bitmap is set directly as the brush's
        // only stamp image.
        brush.imageBitmaps = new ArrayList<>(List.of(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        return brush;
    }

    private static void stroke(DoodleBrushView view, float x0, float y0, float x1, float y1) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
