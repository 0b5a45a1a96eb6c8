/*
 * Robolectric tests run the retouch screen on a 40 x 60 picture under the fake GL and bitmap
 * shadows from EraserActivityTest. They stroke through the touch view's drag listener and wait on
 * the activity's flags. The shared RetouchState instance holds the current image texture id, so
 * each step waits for that id to change or to come back to an earlier value. Helpers from
 * DispersionActivityTest write the picture, click views and poll conditions, and each test
 * destroys its controller at the end.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.DispersionActivityTest.click;
import static prilaren.com.pack.activity.DispersionActivityTest.picture;
import static prilaren.com.pack.activity.DispersionActivityTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import com.prilaren.hdl.inpaint.Inpaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import prilaren.com.pack.retouch.RetouchState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EraserActivityTest.FakeGles.class, EraserActivityTest.FlatBitmap.class})
public class RetouchActivityTest {

    private static void stroke(RetouchActivity a) {
        // Drags 5 pixels right from the middle of the tab content. It calls the listener directly,
        // so no touch event dispatch is involved.
        PointF middle = new PointF(a.tabContent.getWidth() / 2f, a.tabContent.getHeight() / 2f);
        a.touchPointView.dragListener.onTouchDown(middle);
        a.touchPointView.dragListener.onTouchMove(new PointF(middle.x + 5, middle.y));
        a.touchPointView.dragListener.onTouchUp(new PointF(middle.x + 5, middle.y));
    }

    @Test
    public void paintedObjectIsRemovedQuickEraseRestoreUndoAndDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetouchActivity.class)
                .putExtra("imagePath", picture("retouch.png", 40, 60, true)).putExtra("projectId", 3L);
        ActivityController<RetouchActivity> controller = Robolectric.buildActivity(RetouchActivity.class, intent).setup();
        RetouchActivity a = controller.get();
        RetouchState state = RetouchState.instance;
        // Both preview surfaces must be ready before a stroke can reach the renderers.
        waitFor(() -> a.previewReady1 && a.previewReady2);
        // The brush starts as large as the circle shown for the size bar's 35.
        float radius = ReflectionHelpers.getField(a.renderer2, "radius");
        // The expected radius is 35 / 800 + 0.01 = 0.05375, scaled from view to preview pixels by
        // the preview width over the surface width.
        assertEquals((35 / 800f + 0.01f) * a.previewSize.width / a.surfaceView2.getWidth(), radius, 0.0001f);

        // Remove: paint over the object, then Go.
        stroke(a);
        // pendingRecord2 clears once the stroke has been recorded, and the Go button must be
        // visible after that.
        waitFor(() -> !a.pendingRecord2);
        assertEquals(View.VISIBLE, a.btnGo.getVisibility());
        // Each result gets its own texture id, so a new id after Go shows that the removal
        // produced a new image.
        int original = state.imageTexture;
        click(a.btnGo);
        // After the first Go, the same button is relabeled Alter.
        assertEquals(a.getString(com.pic.master.R.string.Alter), a.btnGo.getText().toString());
        // A finished removal is marked by three things together: canAlter, no pending composite
        // and Done enabled.
        waitFor(() -> a.canAlter && !a.pendingComposite && a.doneBtn.isEnabled());
        int removed = state.imageTexture;
        assertNotEquals(original, removed);

        // Alter swaps in the other result; undo brings the first back, redo the other.
        click(a.btnGo);
        waitFor(() -> state.imageTexture != removed && a.doneBtn.isEnabled());
        int altered = state.imageTexture;
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        // Undo and redo are checked by texture id alone. Undo must return to removed, and redo to
        // altered.
        waitFor(() -> state.imageTexture == removed);
        click(a.findViewById(com.pic.master.R.id.ivRedo));
        waitFor(() -> state.imageTexture == altered);

        // Quick erase removes at the finger's lift.
        click(a.quickBtn);
        stroke(a);
        waitFor(() -> state.imageTexture != altered && a.doneBtn.isEnabled());

        // Restore paints the original back; leaving the tab applies it.
        int quick = state.imageTexture;
        click(a.restoreBtn);
        stroke(a);
        // Restore only records its stroke. Switching to the removal tab applies it, and that
        // yields a texture different from quick.
        waitFor(() -> !a.pendingRecord);
        click(a.removalBtn);
        waitFor(() -> state.imageTexture != quick && a.doneBtn.isEnabled());

        click(a.doneBtn);
        // Done saves and finishes, and the returned imagePath must be a file that exists.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(new File(shadowOf(a).getResultIntent().getStringExtra("imagePath")).isFile());
        controller.pause().stop().destroy();
    }

    /** Opens the screen on a 40 x 60 picture and waits for both previews. */
    private static ActivityController<RetouchActivity> open() throws Exception {
        // Unlike the first test, no projectId extra is sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetouchActivity.class)
                .putExtra("imagePath", picture("retouch.png", 40, 60, true));
        ActivityController<RetouchActivity> controller = Robolectric.buildActivity(RetouchActivity.class, intent).setup();
        RetouchActivity a = controller.get();
        waitFor(() -> a.previewReady1 && a.previewReady2);
        return controller;
    }

    @Test
    public void goOverNothingPaintedLeavesDoneOnAndAlterOff() throws Exception {
        ActivityController<RetouchActivity> controller = open();
        RetouchActivity a = controller.get();
        stroke(a);
        waitFor(() -> !a.pendingRecord2);
        // The stroke painted nothing: the mask reads back empty.
        EraserActivityTest.FakeGles.readBack = 0;
        try {
            click(a.btnGo);
            waitFor(() -> a.doneBtn.isEnabled());
            // With an empty mask, Go produces no second result, so canAlter stays false while Done
            // comes back on.
            assertFalse(a.canAlter);
        } finally {
            // readBack is static and shared with other tests, so finally restores its usual value
            // even when an assertion fails.
            EraserActivityTest.FakeGles.readBack = (byte) 0xff;
        }
        controller.pause().stop().destroy();
    }

    /** Sets b's pixels: a red hole in the middle on white (hole), else a picture shaded from corner to corner. */
    private static void paint(Bitmap b, boolean hole) {
        // The pixels are written with one setPixels call. in is true over the middle half of each
        // axis; for a 40 x 60 bitmap that is x 11..29 and y 16..44.
        int w = b.getWidth(), h = b.getHeight();
        int[] p = new int[w * h];
        for (int i = 0; i < p.length; i++) {
            int x = i % w, y = i / w;
            boolean in = Math.abs(x - w / 2) < w / 4 && Math.abs(y - h / 2) < h / 4;
            // In the shaded picture, red grows with x and green with y. At x 20 of 40, red is 255
            // * 20 / 40 = 127.
            p[i] = hole ? (in ? Color.RED : Color.WHITE) : Color.rgb(255 * x / w, 255 * y / h, 0);
        }
        b.setPixels(p, 0, w, 0, 0, w, h);
    }

    @Test
    public void alterGivesTheOtherFillAndAlterAgainTheFirst() throws Exception {
        ActivityController<RetouchActivity> controller = open();
        RetouchActivity a = controller.get();
        // Canvas draws nothing here: each fill is handed a shaded picture and a hole painted in its
        // middle by pixels, and its result is kept.
        List<int[]> fills = new CopyOnWriteArrayList<>();
        // Image and mask are overwritten the same way on every call. Any difference between fills
        // therefore comes from the other argument the screen passes.
        a.inpaint = new Inpaint() {
            @Override
            public void inpaint(Bitmap image, Bitmap mask, boolean reversed) {
                paint(image, false);
                paint(mask, true);
                super.inpaint(image, mask, reversed);
                int[] fill = new int[image.getWidth() * image.getHeight()];
                image.getPixels(fill, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                fills.add(fill);
            }
        };
        stroke(a);
        waitFor(() -> !a.pendingRecord2);
        click(a.btnGo);
        waitFor(() -> a.canAlter && !a.pendingComposite && a.doneBtn.isEnabled());
        click(a.btnGo);
        // Each Go after the first is an alter and adds one fill. The second Go gives fill 1 and
        // the third gives fill 2, which must equal fill 0.
        waitFor(() -> fills.size() == 2 && a.doneBtn.isEnabled());
        click(a.btnGo);
        waitFor(() -> fills.size() == 3 && a.doneBtn.isEnabled());
        assertFalse(Arrays.equals(fills.get(0), fills.get(1)));
        assertArrayEquals(fills.get(0), fills.get(2));
        controller.pause().stop().destroy();
    }
}
