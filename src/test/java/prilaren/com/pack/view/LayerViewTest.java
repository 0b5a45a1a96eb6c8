/*
 * Checks LayerView's touch handling on a 200x100 layer at (100,150) in a 400x400 view. A
 * one-finger drag should move the layer by the finger's offset and report start, end and up. A
 * two-finger pinch-and-turn should scale and rotate the layer about its centre and report only the
 * zoom end.
 */
package prilaren.com.pack.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.layers.Layer;

@RunWith(RobolectricTestRunner.class)
public class LayerViewTest {
    /**
     * Records TouchCallback calls in order. JUnit makes a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private LayerView view;
    private Layer layer;

    @Before
    public void setUp() {
        view = new LayerView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        layer = new Layer();
        layer.x = 100;
        layer.y = 150;
        layer.width = 200;
        layer.height = 100;
        view.updateLayer(layer, 400, 400);
        view.setShowBorderAndIcon(true);
        view.setTouchCallback(new LayerView.TouchCallback() {
            public void onDragStart(Layer l) { calls.add("start"); }
            public void onDragging(Layer l, boolean h, boolean v) { }
            public void onDragEnd(Layer l) { calls.add("end"); }
            public void onZoomEnd(Layer l) { calls.add("zoom"); }
            public void onTouchUp(Layer l) { calls.add("up"); }
        });
    }

    @Test
    public void oneFingerMovesTheLayerByTheDrag() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 230, 240);
        touch(MotionEvent.ACTION_UP, 230, 240);
        // The finger moved by (30, 40), so x goes 100 to 130 and y goes 150 to 190.
        assertEquals(130, layer.x, 0.01);
        assertEquals(190, layer.y, 0.01);
        assertEquals(List.of("start", "end", "up"), calls);
    }

    @Test
    public void twoFingersScaleAndTurnTheLayerAboutItsCentre() {
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        // The second pointer goes down with index 1 encoded in the action. The fingers start 100
        // apart horizontally, with their midpoint on the layer's centre (200,200).
        view.onTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200));
        // The fingers are now 200 apart and vertical. The span doubles and the line between them
        // turns from 0 to 90 degrees, with the midpoint still at (200,200).
        view.onTouchEvent(two(MotionEvent.ACTION_MOVE, 200, 100, 200, 300));
        view.onTouchEvent(two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100, 200, 300));
        // Doubling 200x100 gives 400x200. Keeping the centre at (200,200) puts the top-left at
        // (200-200, 200-100) = (0,100).
        assertEquals(400, layer.width);
        assertEquals(200, layer.height);
        assertEquals(90, layer.rotation, 0.01);
        assertEquals(0, layer.x, 0.01);
        assertEquals(100, layer.y, 0.01);
        // Only the zoom callback is expected, because these events end with a pointer up and no
        // final ACTION_UP.
        assertEquals(List.of("zoom"), calls);
    }

    private void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static MotionEvent two(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
        }
        // Builds one event carrying both pointers (ids 0 and 1), with x and y precision 1 and
        // every other field zero.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
