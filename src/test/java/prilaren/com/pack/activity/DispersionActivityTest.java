/*
 * Exercises the dispersion effect's three screens with real background threads: DispersionActivity
 * with a found figure, the same screen falling back to DispersionReMaskActivity when no figure is
 * found, and DispersionEraserActivity. State passes between screens through the static GlState and
 * HistoryManager, reset before each test, and through intents carrying file paths. Most checks
 * read private fields by reflection. The static helpers picture, waitFor and click are shared with
 * AgingActivityTest.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import prilaren.com.pack.effect.dispersion.GlState;
import prilaren.com.pack.history.HistoryManager;
import prilaren.com.pack.opengl.core.FboRenderer;

@RunWith(RobolectricTestRunner.class)
public class DispersionActivityTest {

    /** A w x h picture: a red figure (when person) on blue. */
    static String picture(String name, int w, int h, boolean person) throws Exception {
        // Built with java.awt and ImageIO, not Android classes, so a real PNG is written. The
        // figure lies strictly inside the quarter lines: for 40 x 60, x 11..29 and y 16..44 are
        // red.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean in = person && x > w / 4 && x < w * 3 / 4 && y > h / 4 && y < h * 3 / 4;
                img.setRGB(x, y, in ? 0xffff0000 : 0xff0000ff);
            }
        }
        // Goes into the app's cache directory under the given name, overwriting an earlier file of
        // that name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "png", file);
        return file.getPath();
    }

    /** Runs the main looper (and so the delays) until the condition holds; other threads run freely. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Thirty seconds of real time, not simulated time, so a condition that never holds fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round advances the main looper by 20 ms of simulated time, firing posted and
            // delayed work, then sleeps 5 ms of real time so GL and worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    static void click(View view) {
        view.performClick();
        // Idles the looper so that work posted by the click has run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float[] params(DispersionActivity a) {
        // The activity's private touchParams array; the test keeps this one reference and watches
        // its entries change.
        return ReflectionHelpers.getField(a, "touchParams");
    }

    private static void drag(DispersionActivity a, int progress) {
        a.seekBar.setProgress(progress);
        // setProgress from code reports fromUser as false, so the listener is called directly with
        // true, as a finger drag would; onStopTrackingTouch then closes the step.
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onProgressChanged(a.seekBar, progress, true);
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.seekBar);
    }

    @Before
    public void freshState() {
        // Both hold static state; without this reset, one test's mask, textures or undo steps
        // would carry into the next.
        GlState.release();
        HistoryManager.instance.clear();
    }

    @Test
    public void personIsCutOutAndTheControlsChangeTheEffectWithUndo() throws Exception {
        String path = picture("person.png", 40, 60, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispersionActivity.class)
                .putExtra("imagePath", path).putExtra("projectId", 3L);
        ActivityController<DispersionActivity> controller = Robolectric.buildActivity(DispersionActivity.class, intent).setup();
        DispersionActivity a = controller.get();
        // Segmentation, GL set-up, then Stretch's intro animation up to 0.2.
        waitFor(() -> "20".equals(a.tvProgress.getText().toString()));
        // Extra looper time after the label reads 20, so posted frames have run before the mask
        // and background are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap mask = GlState.getMask();
        // (20, 30) lies inside the red figure and (2, 2) in the blue border, so the mask must be
        // opaque at the first and clear at the second.
        assertTrue(Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)) > 128);
        assertEquals(0, Color.alpha(mask.getPixel(2, 2)));
        // The background under the particles is the blue scene with no red of the figure left.
        Bitmap background = GlState.getImage();
        int[] pixels = new int[background.getWidth() * background.getHeight()];
        background.getPixels(pixels, 0, background.getWidth(), 0, 0, background.getWidth(), background.getHeight());
        // Every pixel is checked, not a sample, so any red left where the figure stood fails here.
        for (int c : pixels) {
            assertTrue(Color.red(c) < Color.blue(c));
        }
        float[] params = params(a);
        // The same object, not an equal copy: values written into touchParams reach the point
        // renderer with no further call.
        assertSame(params, ReflectionHelpers.getField(ReflectionHelpers.getField(a, "pointRenderer"), "params"));

        // Size: the seek bar shows it and a drag sets it; undo and redo restore each end.
        click(a.findViewById(com.pic.master.R.id.sizeBtn));
        // Progress maps to size as progress / 100: 50 shows 0.5, and the drag to 80 gives 0.8.
        assertEquals(50, a.seekBar.getProgress());
        drag(a, 80);
        assertEquals(0.8f, params[2], 0.001f);
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        assertEquals(0.5f, params[2], 0.001f);
        assertEquals(50, a.seekBar.getProgress());
        click(a.findViewById(com.pic.master.R.id.ivRedo));
        assertEquals(0.8f, params[2], 0.001f);

        // A pinch sets Stretch as one step; the Size step after it still undoes to Size's own value.
        a.touchPointView.gestureListener.onGestureStart();
        a.touchPointView.gestureListener.onPinch(0.3f);
        a.touchPointView.gestureListener.onGestureEnd();
        float stretch = params[1];
        assertTrue(stretch > 0.3f);
        drag(a, 30);
        // The drag to 30 was a Size step after the pinch, so the first undo returns size to 0.8
        // and the second undoes the pinch, bringing stretch back to about 0.2.
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        assertEquals(0.8f, params[2], 0.001f);
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        assertEquals(0.2f, params[1], 0.011f);

        // Shards: the shape goes to the renderers; undo brings the first back.
        click(a.findViewById(com.pic.master.R.id.shardsBtn));
        assertEquals(View.VISIBLE, a.shardsContainer.getVisibility());
        click(a.findViewById(com.pic.master.R.id.shardBtn3));
        // Buttons are numbered from 1 and shardIndex from 0, so shardBtn3 sets index 2 and shows
        // the third select list.
        assertEquals(2, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "lineRenderer"), "shardIndex"));
        assertEquals(View.VISIBLE, a.shardSelectLists.get(2).getVisibility());
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "lineRenderer"), "shardIndex"));

        // The direction point follows the finger (GL coordinates, y up); undo moves it back.
        float x0 = params[4];
        // A point a quarter into the view maps to GL x = 2 * 0.25 - 1 = -0.5 and, with y flipped
        // upward, to y = 1 - 2 * 0.25 = 0.5, the values checked in params[4] and params[5].
        PointF point = new PointF(a.surfaceView.getWidth() / 4f, a.surfaceView.getHeight() / 4f);
        a.touchPointView.touchListener.onTouchDown(point);
        a.touchPointView.touchListener.onTouchMove(point);
        a.touchPointView.touchListener.onTouchUp(point);
        assertEquals(-0.5f, params[4], 0.01f);
        assertEquals(0.5f, params[5], 0.01f);
        // The small circle's left margin centres it on the finger: point.x truncated, minus half
        // the circle's size.
        assertEquals((int) point.x - a.smallCircle.size / 2, ((FrameLayout.LayoutParams) a.smallCircle.getLayoutParams()).leftMargin);
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        // The earlier value depends on set-up, so the test checks only that undo moved the point
        // off -0.5.
        assertNotEquals(-0.5f, params[4], 0.01f);

        // Brush opens the mask brush with request 101.
        ShadowActivity shadow = shadowOf(a);
        click(a.findViewById(com.pic.master.R.id.brushBtn));
        // Request code 101 is the code under which the brushed mask comes back to this screen; the
        // original picture path goes along.
        ShadowActivity.IntentForResult brush = shadow.getNextStartedActivityForResult();
        assertEquals(DispersionReMaskActivity.class.getName(), brush.intent.getComponent().getClassName());
        assertEquals(101, brush.requestCode);
        assertEquals(path, brush.intent.getStringExtra("imagePath"));

        // Erase: the rendered effect goes to the eraser; its mask comes back as an undoable step.
        click(a.findViewById(com.pic.master.R.id.ivErase));
        // The eraser starts only after the rendered effect has been written to a file off the main
        // thread, hence the wait.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult eraser = shadow.getNextStartedActivityForResult();
        assertEquals(DispersionEraserActivity.class.getName(), eraser.intent.getComponent().getClassName());
        assertTrue(new File(eraser.intent.getStringExtra("imagePath")).isFile());
        // The original picture goes as projectImagePath, and projectId 3 is passed through from
        // this screen's intent.
        assertEquals(path, eraser.intent.getStringExtra("projectImagePath"));
        assertEquals(3L, eraser.intent.getLongExtra("projectId", 0));
        String eraserPath = picture("eraser.png", 10, 10, false);
        // Feeds a result back as the eraser would; its 10 x 10 mask is loaded into a texture
        // asynchronously, hence the wait on eraserTexture.
        shadow.receiveResult(eraser.intent, Activity.RESULT_OK, new Intent().putExtra("eraserPath", eraserPath));
        waitFor(() -> HistoryManager.instance.eraserTexture != -1);
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        // Undoing the erase step resets the texture id to -1.
        waitFor(() -> HistoryManager.instance.eraserTexture == -1);

        // Done hands the rendered picture back.
        click(a.doneBtn);
        // Done renders and saves asynchronously; the result intent then carries the file path.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(new File(shadow.getResultIntent().getStringExtra("imagePath")).isFile());
        // Completes the lifecycle so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withNoPersonFoundTheBrushedMaskMakesTheEffect() throws Exception {
        // A picture with no red figure, so no person is found; the screen then opens the mask
        // brush by itself under request 101 and shows the no-effect toast.
        String path = picture("plain.png", 40, 60, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispersionActivity.class).putExtra("imagePath", path);
        ActivityController<DispersionActivity> controller = Robolectric.buildActivity(DispersionActivity.class, intent).setup();
        DispersionActivity a = controller.get();
        ShadowActivity shadow = shadowOf(a);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult brush = shadow.getNextStartedActivityForResult();
        assertEquals(101, brush.requestCode);
        assertEquals(a.getString(com.pic.master.R.string.Unable_apply_Dispersion_effect), ShadowToast.getTextOfLatestToast());

        // Brush the middle of the picture in, then keep it.
        ActivityController<DispersionReMaskActivity> remask = Robolectric.buildActivity(DispersionReMaskActivity.class, brush.intent).setup();
        DispersionReMaskActivity r = remask.get();
        View maskView = r.findViewById(com.pic.master.R.id.maskView);
        float cx = maskView.getWidth() / 2f, cy = maskView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move brush a single dab at the view's centre,
        // which corresponds to the picture's middle (20, 30).
        maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy, 0));
        click(r.findViewById(com.pic.master.R.id.doneBtn));
        waitFor(r::isFinishing);
        Intent result = shadowOf(r).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The saved mask is read at picture coordinates: (20, 30) is where the dab went and (2, 2)
        // stays clear; GlState's mask carries the same dab.
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("maskPath"));
        assertEquals(255, Color.alpha(saved.getPixel(20, 30)));
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        assertEquals(255, Color.alpha(GlState.getMask().getPixel(20, 30)));

        // Back on the dispersion screen the effect is set up from it and its controls work.
        shadow.receiveResult(brush.intent, Activity.RESULT_OK, result);
        // The touch listener is set once the effect has been built from the brushed mask, so its
        // appearance marks that set-up has finished.
        waitFor(() -> a.touchPointView.touchListener != null);
        assertTrue(GlState.isReady());
        remask.destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void eraserPaintsTheMaskWithUndoAndReturnsItWithAPreview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispersionEraserActivity.class)
                .putExtra("imagePath", picture("effect.png", 40, 60, true))
                .putExtra("projectImagePath", picture("project.png", 40, 60, false)).putExtra("projectId", 3L);
        ActivityController<DispersionEraserActivity> controller = Robolectric.buildActivity(DispersionEraserActivity.class, intent).setup();
        DispersionEraserActivity a = controller.get();
        // Waits for the preview before touching the controls.
        waitFor(() -> a.previewReady);
        click(a.restoreBtn);
        // Mode changes reach the renderer asynchronously, so each click waits on glRenderer.mode;
        // restore sets 1 and erase sets 0, leaving erase on for the stroke.
        waitFor(() -> a.glRenderer.mode == 1);
        click(a.eraseBtn);
        waitFor(() -> a.glRenderer.mode == 0);

        // A stroke from the middle: points go to the brush over the picture (0..1), one undo step.
        FboRenderer before = a.undoLayer;
        PointF middle = new PointF(a.surfaceView.getWidth() / 2f, a.surfaceView.getHeight() / 2f);
        // The renderer's live point list, read on this thread while the GL side fills it.
        List<PointF> points = ReflectionHelpers.getField(a.glRenderer, "points");
        a.touchPointView.dragListener.onSingleDown(middle);
        waitFor(() -> points.size() == 1);
        // The view's centre is stored as (0.5, 0.5) in picture-relative coordinates, 0 to 1 on
        // each axis.
        assertEquals(0.5f, points.get(0).x, 0.01f);
        assertEquals(0.5f, points.get(0).y, 0.01f);
        a.touchPointView.dragListener.onSingleUp(middle);
        // Once singleFingerUp is clear again after the lift, the stroke has been committed and
        // undoLayer replaced by a new object.
        waitFor(() -> !a.singleFingerUp);
        assertNotSame(before, a.undoLayer);
        click(a.findViewById(com.pic.master.R.id.ivUndo));
        // Undo must restore the earlier layer object itself, checked by identity.
        waitFor(() -> a.undoLayer == before);

        click(a.doneBtn);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap mask = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("eraserPath"));
        // The returned mask has the surface view's width, not the 40 px picture's width.
        assertEquals(a.surfaceView.getWidth(), mask.getWidth());
        assertTrue(new File(shadowOf(a).getResultIntent().getStringExtra("imagePath")).isFile());
        controller.pause().stop().destroy();
    }
}
