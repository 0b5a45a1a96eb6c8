/*
 * Opens each editor under Robolectric with a 200 by 300 bitmap as the current picture, then drives
 * it through its own views. The tests pick a sticker by clicking a laid-out list holder, drag on
 * the touch view with down, move and up events, and click undo, redo, back and done. done waits
 * for the editor to finish and checks the returned extras. The tests read view fields such as the
 * sticker's vertex array directly, and read EditManager's shared picture and editedFunc flags.
 */
package com.welnolix.perfectme.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.touch.MultiTagTouchView;
import com.welnolix.perfectme.view.touch.SingleTagTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The tattoo and abs editors as the photo editor opens them: a sticker picked from the list goes
 * on the photo, is moved, reshaped and made fainter, and done returns the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyStickerEditorsTest {

    private static <T extends Activity> T open(Class<T> editor, Intent intent) {
        // The 200 by 300 size is what done's aspect check of 200 / 300 expects.
        EditManager.getInstance().setCurBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        // Advances the main looper's clock by 400 ms so that start-up work posted with a delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    private static void pickSticker(Activity editor, int position) {
        RecyclerView list = editor.findViewById(R.id.sticker_list);
        // A RecyclerView outside a window has no size, so it is measured and laid out at 320 by
        // 100 first. Without this, findViewHolderForAdapterPosition would have no holders to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Every event carries time 0, and the move jumps straight to the end point, so the view
        // sees the whole drag as a single step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Done and the wait for the editor's export thread; the returned extras. */
    private static Intent done(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.btn_done).performClick();
        // Polls up to 200 times at 10 ms, about two seconds in all. It sleeps so the export thread
        // can work and idles the looper so the posted finish is handled.
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent data = shadowOf(editor).getResultIntent();
        assertTrue(new File(data.getStringExtra("imagePath")).exists());
        assertEquals(200 / 300f, data.getFloatExtra("aspect", 0), 1e-4);
        return data;
    }

    @Test
    public void tattooIsAddedMovedReshapedWithUndoMadeFainterAndDoneReturnsThePicture() throws Exception {
        TattooActivity tattoo = open(TattooActivity.class, new Intent());
        MultiTagTouchView touch = tattoo.findViewById(R.id.touch_view);
        pickSticker(tattoo, 0);
        StickerMeshView sticker = touch.selectedSticker;
        assertEquals(2, touch.stickerViews.size());
        assertEquals(6, sticker.sticker.id);
        assertTrue(sticker.hasSticker());

        // a finger inside the sticker, off its grid points, moves it
        float[] start = sticker.verts.clone();
        // The midpoint of vertex 0 (indices 0 and 1) and vertex 4 (indices 8 and 9) lies inside
        // the sticker but off its grid points. Vertex 8 (indices 16 and 17) then shows the shift
        // of 30 and 20.
        float x = (start[0] + start[8]) / 2;
        float y = (start[1] + start[9]) / 2;
        drag(touch, x, y, x + 30, y + 20);
        assertEquals(start[16] + 30, sticker.verts[16], 0.01);
        assertEquals(start[17] + 20, sticker.verts[17], 0.01);
        assertEquals(View.GONE, tattoo.findViewById(R.id.bottom_bar_main).getVisibility());

        // its corner point is dragged outward: the sticker grows; undo and redo step back and forth
        float[] moved = sticker.verts.clone();
        // The drag starts on vertex 8 itself, which grabs that grid point, so only it moves by 15.
        drag(touch, moved[16], moved[17], moved[16] + 15, moved[17] + 10);
        assertEquals(moved[16] + 15, sticker.verts[16], 0.01);
        // Two undos step back past the corner drag and the move to the start, and one redo brings
        // back the moved state.
        tattoo.findViewById(R.id.btn_undo).performClick();
        assertEquals(moved[16], sticker.verts[16], 0.01);
        tattoo.findViewById(R.id.btn_undo).performClick();
        assertEquals(start[16], sticker.verts[16], 0.01);
        tattoo.findViewById(R.id.btn_redo).performClick();
        assertEquals(moved[16], sticker.verts[16], 0.01);

        ((SeekBar) tattoo.findViewById(R.id.opacity_bar)).setProgress(40);
        // Progress 40 is expected to give alpha 0.4, which is progress divided by 100.
        assertEquals(0.4f, sticker.getAlpha(), 1e-4);

        done(tattoo);
        // The tattoo editor's done marks editedFunc entry 5.
        assertEquals(1, EditManager.getInstance().editedFunc[5]);
    }

    @Test
    public void absStickerIsPickedMadeFainterBackLeavesStickerModeFirstAndDoneBlendsIt() throws Exception {
        // With type 2, the menu is expected to hold two entries and the sticker list five.
        AbsActivity abs = open(AbsActivity.class, new Intent().putExtra("type", 2));
        SingleTagTouchView touch = abs.findViewById(R.id.touch_view);
        assertEquals(2, ((RecyclerView) abs.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) abs.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        pickSticker(abs, 0);
        StickerMeshView sticker = touch.stickerMeshView;
        assertTrue(sticker.hasSticker());
        ((SeekBar) abs.findViewById(R.id.opacity_bar)).setProgress(70);
        assertEquals(0.7f, sticker.getAlpha(), 1e-4);

        // touching the photo enters sticker mode, which back leaves before it leaves the editor
        drag(touch, sticker.verts[0], sticker.verts[1], sticker.verts[0] - 10, sticker.verts[1]);
        abs.findViewById(R.id.btn_back).performClick();
        // The first back only leaves sticker mode, so the editor must still be open.
        assertFalse(abs.isFinishing());

        Bitmap before = EditManager.getInstance().getCurBitmap();
        done(abs);
        // This compares bitmap references, so done must put a new bitmap object in EditManager.
        assertNotEquals(before, EditManager.getInstance().getCurBitmap());
        assertEquals(1, EditManager.getInstance().editedFunc[2]);
    }
}
