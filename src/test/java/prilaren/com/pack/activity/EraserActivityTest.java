/*
 * Robolectric tests for the eraser screen, driven the way the editor opens it: a layer picture
 * over a project picture, with the layer's rect and rotation passed as intent extras. The FakeGles
 * shadow hands out GL ids from one counter and fills every pixel read-back with a single byte. The
 * FlatBitmap shadow turns transformed bitmap copies into plain full-size copies. Each test opens
 * the activity, waits for its init flag and works through EditorState.instance, whose undo stack
 * counts the mask steps. The stroke helper feeds touch events and waits for exactly one new step.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.DispersionActivityTest.click;
import static prilaren.com.pack.activity.DispersionActivityTest.picture;
import static prilaren.com.pack.activity.DispersionActivityTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;

import prilaren.com.pack.dialog.AutoModeSelectDialog;
import prilaren.com.pack.manager.CutoutSession;
import prilaren.com.pack.manager.EditorState;
import prilaren.com.pack.render.command.mask.MaskStep;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.view.TouchEraserView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EraserActivityTest.FakeGles.class, EraserActivityTest.FlatBitmap.class})
public class EraserActivityTest {

    /** GLES20 that hands out ids and reads back an opaque white frame. */
    @Implements(GLES20.class)
    public static class FakeGles {
        /**
         * Static and never reset, so ids keep rising across tests. Textures and framebuffers draw
         * from this one counter.
         */
        static int ids;
        /** Each byte a frame reads back; 0 reads back a frame with nothing painted. */
        static volatile byte readBack = (byte) 0xff;

        @Implementation
        protected static void glGenTextures(int n, int[] out, int offset) {
            for (int i = 0; i < n; i++) {
                // Pre-increment makes the first id 1, so no id is 0, the value GL reserves for the
                // default framebuffer and for no texture.
                out[offset + i] = ++ids;
            }
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] out, int offset) {
            // Sharing the texture counter keeps every framebuffer id distinct from every texture
            // id, so framebuffer comparisons in the tests can tell steps apart.
            glGenTextures(n, out, offset);
        }

        @Implementation
        protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
            // Expects a ByteBuffer; any other Buffer type fails with ClassCastException.
            ByteBuffer bytes = (ByteBuffer) pixels;
            while (bytes.hasRemaining()) {
                // Writes from the buffer's current position up to its limit, so the caller's whole
                // requested region is filled.
                bytes.put(readBack);
            }
            // Rewinds without touching the limit, so the caller reads the frame from its first
            // byte.
            bytes.position(0);
        }
    }

    /** Turned copies keep their pixels (the frames read back here are of one colour). */
    @Implements(Bitmap.class)
    public static class FlatBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix matrix, boolean filter) {
            // Ignores the region, matrix and filter and returns a full-size mutable copy. A
            // rotated or cropped copy therefore keeps the source's size and pixels.
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    private ActivityController<EraserActivity> controller;
    private EraserActivity a;
    // The same singleton the activity writes to, so the test sees the steps the activity records.
    private final EditorState state = EditorState.instance;

    @Before
    public void open() throws Exception {
        // As the editor opens it: the layer over the whole project picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)
                .putExtra("imagePath", picture("layer.png", 40, 60, true))
                .putExtra("projectImagePath", picture("project.png", 40, 60, false))
                .putExtra("projectId", 3L).putExtra("layerIndex", 1).putExtra("eraserFrom", 0)
                .putExtra("rect", new RectUtils.CanvasSize2(0, 0, 100, 150)).putExtra("rotation", 0f);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(EraserActivity.class, intent).setup();
        a = controller.get();
        // Tests must not touch the renderer or views before the activity sets initDone.
        waitFor(() -> a.initDone);
    }

    @After
    public void close() {
        // Destroys the activity so the next test starts with a fresh one.
        controller.pause().stop().destroy();
    }

    /** A finger line from the layer's middle; returns the brush's first point. */
    private PointF stroke() throws Exception {
        // The step count before the stroke; the wait below then detects exactly one new step.
        int steps = state.undoStack.size();
        // The renderer's private list, read by reflection; it is the live list, so the wait below
        // sees points as they are added.
        List<PointF> points = ReflectionHelpers.getField(a.eraseRenderer, "points");
        // Centre of the surface view in its parent's coordinates, the coordinate space the touch
        // view reports.
        PointF middle = new PointF(a.surfaceView.getLeft() + a.surfaceView.getWidth() / 2f,
                a.surfaceView.getTop() + a.surfaceView.getHeight() / 2f);
        TouchEraserView.OnSingleTouchListener finger = a.touchPointView.singleTouchListener;
        finger.onTouchDown(middle);
        finger.onTouchMove(middle);
        // Points appear only after the move, so the first point can be read only once this wait
        // ends.
        waitFor(() -> !points.isEmpty());
        PointF first = points.get(0);
        // Checked while the finger is still down; the magnifier is expected to be visible during
        // the stroke.
        assertEquals(View.VISIBLE, a.magnifierLayout.getVisibility());
        finger.onTouchUp(middle);
        // Lifting the finger commits the whole stroke as one undo step.
        waitFor(() -> state.undoStack.size() == steps + 1);
        return first;
    }

    @Test
    public void strokesEraseAndRestoreInvertUndoAndRedo() throws Exception {
        PointF first = stroke();
        // The centre touch maps to (0.5, 0.5), so the brush works in coordinates normalised to the
        // layer.
        assertEquals(0.5f, first.x, 0.01f);
        assertEquals(0.5f, first.y, 0.01f);
        // Mode 0 is the erase mode the screen starts in; the restore button below switches it to
        // 1.
        assertEquals(0, a.eraseRenderer.mode);

        click(a.restoreBtn);
        waitFor(() -> a.eraseRenderer.mode == 1);
        assertEquals(View.VISIBLE, a.binding.restoreImageView.getVisibility());
        stroke();

        click(a.reverseBtn);
        // Two strokes plus the invert make three steps.
        waitFor(() -> state.undoStack.size() == 3);

        // The step that undo and redo act on: undo should set maskFbo to its undoFbo, and redo
        // back to its redoFbo.
        MaskStep last = state.undoStack.peek();
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        waitFor(() -> a.maskFbo == last.undoFbo);
        click(a.findViewById(com.pic.master.R.id.ivRedo));
        waitFor(() -> a.maskFbo == last.redoFbo);

        // A tap without a move is no step.
        a.touchPointView.singleTouchListener.onTouchDown(new PointF(10, 10));
        a.touchPointView.singleTouchListener.onTouchUp(new PointF(10, 10));
        // There is no state change to wait for, so this lets about 400 ms of looper time and 200
        // ms of real time pass, enough for a stray step to appear.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(3, state.undoStack.size());
    }

    @Test
    public void autoAndCutoutMasksAreStepsAndDoneReturnsMaskAndLayer() throws Exception {
        click(a.findViewById(com.pic.master.R.id.autoBtn));
        AutoModeSelectDialog modes = (AutoModeSelectDialog) ShadowDialog.getLatestDialog();
        modes.listener.onPortraitSelected(modes);
        waitFor(() -> state.undoStack.size() == 1);
        assertNotEquals(0, a.resultType);

        // A pinch zooms; the cutout's return resets it, and the next pinch starts from there.
        TouchEraserView.OnDoubleTouchListener pinch = a.touchPointView.doubleTouchListener;
        pinch.onDoubleAffine(0, 0, 0, 0, new PointF(40, 100), new PointF(80, 100));
        pinch.onDoubleAffine(0, 0, 0, 0, new PointF(20, 100), new PointF(100, 100));
        pinch.onDoubleUp();
        assertEquals(2f, a.surfaceView.getScaleX(), 0.01f);

        ShadowActivity shadow = shadowOf(a);
        click(a.findViewById(com.pic.master.R.id.cutoutBtn));
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cutout = shadow.getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cutout.intent.getComponent().getClassName());
        assertEquals(3008, cutout.requestCode);
        Bitmap input = CutoutSession.getInstance().inputBitmap;
        assertEquals(a.surfaceView.getWidth(), input.getWidth());
        CutoutSession.getInstance().resultBitmap = input.copy(Bitmap.Config.ARGB_8888, true);
        shadow.receiveResult(cutout.intent, Activity.RESULT_OK, null);
        waitFor(() -> state.undoStack.size() == 2);
        assertEquals(1f, a.surfaceView.getScaleX(), 0.01f);
        pinch.onDoubleAffine(0, 0, 0, 0, new PointF(40, 100), new PointF(80, 100));
        pinch.onDoubleAffine(0, 0, 0, 0, new PointF(40, 100), new PointF(80, 100));
        assertEquals(1f, a.surfaceView.getScaleX(), 0.01f);

        click(a.doneBtn);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        Bitmap mask = BitmapFactory.decodeFile(result.getStringExtra("eraserPath"));
        assertEquals(a.surfaceView.getWidth(), mask.getWidth());
        assertTrue(new File(result.getStringExtra("imagePath")).isFile());
        RectUtils.CanvasSize2 rect = (RectUtils.CanvasSize2) result.getSerializableExtra("resultRect");
        assertEquals(a.surfaceView.getWidth(), rect.width, 0.5f);
        assertEquals(0f, result.getFloatExtra("rotation", -1), 0f);
    }
}
