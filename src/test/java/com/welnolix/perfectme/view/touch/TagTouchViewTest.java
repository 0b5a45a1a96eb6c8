/*
 * Drives SingleTagTouchView against a StickerMeshView laid out at 400 x 400, holding a 100 x 100
 * bitmap on a 2 x 2 grid. A mode 1 drag must move exactly one grid vertex and fire the callback
 * once. A mode 3 drag must land in a separate erase history, which stays undoable after the
 * reshape has been undone.
 */
package com.welnolix.perfectme.view.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.mesh.TargetMeshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagTouchViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void draggingAGridPointReshapesAsOneUndoStepAndErasingKeepsItsOwnHistory() {
        StickerMeshView sticker = new StickerMeshView(context);
        sticker.layout(0, 0, 400, 400);
        sticker.setScaleLimits(2f, 3f);
        sticker.loadBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 2, 2);
        SingleTagTouchView touch = new SingleTagTouchView(context);
        touch.layout(0, 0, 400, 400);
        TargetMeshView target = new TargetMeshView(context);
        touch.setTargetMeshView(target);
        touch.bindStickerView(sticker, 0.5f, 0.5f);
        // A one-element array lets the lambda count calls, since a lambda may only capture
        // effectively final locals.
        int[] calls = {0};
        touch.callbackEnabled = true;
        touch.setCallBack(() -> calls[0]++);
        // Snapshot of every vertex coordinate taken before any drag; the final undo must bring the
        // mesh back to exactly this.
        float[] before = sticker.verts.clone();
        assertEquals(100, before[0], 0.01);

        touch.setMode(1);
        // The drag starts on vertex 0 at (100, 100) and ends at (80, 90), so only that vertex's x
        // and y change; index 2 is the next vertex's x and must stay put.
        drag(touch, 100, 100, 80, 90);
        assertEquals(80, sticker.verts[0], 0.01);
        assertEquals(90, sticker.verts[1], 0.01);
        assertEquals(before[2], sticker.verts[2], 0.01);
        assertEquals(1, calls[0]);

        touch.setMode(3);
        drag(touch, 200, 200, 220, 200);
        assertTrue(sticker.canUndoErase());
        // Undo takes back only the reshape step, so no reshape undo remains, while the erase step
        // from mode 3 keeps its own undo.
        sticker.undo();
        assertArrayEquals(before, sticker.verts, 0.01f);
        assertFalse(sticker.canUndo());
        assertTrue(sticker.canUndoErase());
    }

    private static void drag(SingleTagTouchView view, float x0, float y0, float x1, float y1) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
