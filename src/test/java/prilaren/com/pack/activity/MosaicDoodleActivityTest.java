/*
 * Robolectric tests drive the mosaic and doodle screens through the project store. project()
 * registers a generated picture with ProjectManager, and open() starts a screen with that
 * project's id, plus an optional layer id. open() then polls the main looper until the image view
 * has a drawable. The tests click views, feed synthetic strokes and read the result intent or the
 * started intents. Saves run off the main thread, so results are read only after waitForFinish has
 * idled the looper until the activity is finishing.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import common.effect.particle.Particle;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.view.DoodleBrushView;
import prilaren.com.pack.view.MosaicView;

@RunWith(RobolectricTestRunner.class)
public class MosaicDoodleActivityTest {

    @Test
    public void mosaicPaintsErasesUndoesAndReturnsThePaintedPart() throws Exception {
        Project project = project();
        Activity activity = open(MosaicActivity.class, project, null);
        MosaicView mosaic = activity.findViewById(R.id.mosaicView);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // The mosaic pen starts at progress 50. The eraser keeps its own size, which is why the
        // bar shows 50 again after erase mode ends below.
        assertEquals(50, mosaic.getPenSizeProgress());

        stroke(mosaic);
        // One stroke makes undo available, and undoing it enables redo. Redo puts the stroke back
        // so Done has painted pixels to return.
        assertTrue(activity.findViewById(R.id.ivUndo).isEnabled());
        click(activity, R.id.ivUndo);
        assertTrue(activity.findViewById(R.id.ivRedo).isEnabled());
        click(activity, R.id.ivRedo);

        click(activity, R.id.ivErase);
        assertEquals(MosaicView.Mode.ERASER, mosaic.getMode());
        // While erasing, the seek bar drives the eraser size and leaves the pen size alone.
        seekBar.setProgress(20);
        assertEquals(20, mosaic.getEraserSizeProgress());
        click(activity, R.id.btnEraserDone);
        assertEquals(MosaicView.Mode.DRAW, mosaic.getMode());
        assertEquals(50, seekBar.getProgress());

        // No layer id was passed. The default of true means this assertion passes only if the
        // screen sends isModify as false, together with a saved picture file and a frame rect.
        Intent result = done(activity, R.id.btnDone);
        assertFalse(result.getBooleanExtra("isModify", true));
        assertTrue(new File(result.getStringExtra("imagePath")).exists());
        assertNotNull((RectUtils.CanvasSize2) result.getSerializableExtra("rect"));
    }

    @Test
    public void cancellingAnOpenedLayerStillReportsItModified() throws Exception {
        Project project = project();
        // Passing an existing MOSAIC style layer's id opens the screen on that layer.
        Layer layer = project.addStyleLayer(SubEditorsTest.png(10, 10, (x, y) -> 0xFF000000), StyleLayer.Type.MOSAIC);
        Activity activity = open(MosaicActivity.class, project, layer);
        click(activity, R.id.btnCancel);
        // Cancel still sends isModify; the default of false makes the check depend on the screen
        // actually sending true alongside RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isModify", false));
    }

    @Test
    public void doodleDrawsAndAProBrushNeedsVipOrRemoval() throws Exception {
        Activity activity = open(DoodleBrushActivity.class, project(), null);
        DoodleBrushView doodle = activity.findViewById(R.id.doodleBrushView);
        LinearLayout presets = activity.findViewById(R.id.llRightColor);
        // Clicking the second preset circle must make its color the pen color.
        presets.getChildAt(1).performClick();
        assertEquals(((prilaren.com.pack.view.CircleColorView) presets.getChildAt(1)).color, doodle.getPenColor());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(10);
        assertEquals(10, doodle.getScaleProgress());
        stroke(doodle);

        RecyclerView list = activity.findViewById(R.id.rvList);
        // Position 1 of the brush list is chosen, and its stroke leaves Pro particles. That is why
        // Done asks for VIP instead of saving.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        stroke(doodle);
        click(activity, R.id.ivDone);
        // The VIP screen is started for a result with request code 2000.
        ShadowActivity.IntentForResult vip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(2000, vip.requestCode);

        // The stand-in answers unpaid: the screen offers to take the Pro stamps out.
        shadowOf(activity).receiveResult(vip.intent, Activity.RESULT_OK, null);
        // The first option in the dialog removes the Pro stamps. Afterwards every particle left
        // must be free, and the particle list must not end up empty.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvItems);
        options.performItemClick(null, 0, 0);
        for (Particle particle : doodle.getParticles()) {
            assertFalse(particle.isPro());
        }
        assertFalse(doodle.getParticles().isEmpty());

        // Free stamps only now: done saves without asking again (the saved pixels need native
        // graphics, so the result is not read here).
        click(activity, R.id.ivDone);
        // No second VIP request is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        waitForFinish(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * The picture is 40 x 30, opaque, with a color that varies with x and y. Registering it lets
     * the screens find it by its id.
     */
    private static Project project() throws Exception {
        Project project = new Project(SubEditorsTest.png(40, 30, (x, y) -> 0xFF000000 | x << 18 | y << 2));
        ProjectManager.getInstance().addProject(project);
        return project;
    }

    /** Starts the screen as the editor does and waits for the project picture to show. */
    private static Activity open(Class<? extends Activity> type, Project project, Layer layer) throws Exception {
        // The layer id is optional; without it the screen works on a new part.
        Intent intent = new Intent().putExtra("projectId", project.id);
        if (layer != null) {
            intent.putExtra("layerId", layer.id);
        }
        Activity activity = SubEditorsTest.start(type, intent);
        ImageView image = activity.findViewById(R.id.ivImage);
        // Polls at most 500 times, idling the looper and sleeping 10 ms each time, so the picture
        // load gets about five seconds before the assertion fails.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(image.getDrawable());
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks any
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses done and waits for the save on the worker thread; the result must be OK. */
    private static Intent done(Activity activity, int id) throws Exception {
        click(activity, id);
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static void waitForFinish(Activity activity) throws Exception {
        // Uses the same 500 x 10 ms polling as open(), but it returns silently on timeout, so
        // callers assert the outcome themselves.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void stroke(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // All three events share one timestamp. The gesture runs along half height from a quarter
        // to three quarters of the width, e.g. from x 100 to x 300 on a 400-pixel view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4f, h / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w * 3 / 4f, h / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * 3 / 4f, h / 2f, 0));
        // Idling lets any redraw or undo-state update that the stroke posted run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
