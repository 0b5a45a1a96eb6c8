package prilaren.com.pack.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicViewTest {

    @Test
    public void strokesPaintMosaicThatUndoAndTheEraserTakeAway() {
        MosaicView view = new MosaicView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        Bitmap src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        view.setImage(src, 200, 200);
        assertEquals(0, Color.alpha(render(view).getPixel(100, 100)));

        stroke(view, 20, 100, 180, 100);
        Bitmap painted = render(view);
        assertEquals(Color.RED, painted.getPixel(100, 100));
        assertEquals(0, Color.alpha(painted.getPixel(100, 10)));

        view.setMode(MosaicView.Mode.ERASER);
        stroke(view, 20, 100, 180, 100);
        assertEquals(0, Color.alpha(render(view).getPixel(100, 100)));

        view.undo();
        assertEquals(Color.RED, render(view).getPixel(100, 100));
        view.undo();
        assertEquals(0, Color.alpha(render(view).getPixel(100, 100)));
        assertTrue(view.canRedo());
    }

    private static void stroke(MosaicView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Bitmap render(MosaicView view) {
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }
}
