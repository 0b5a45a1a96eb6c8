/*
 * Runs AgingActivity on a 40 x 60 layer in two cases. With ShadowFaceEngine replacing the platform
 * detector's native methods, one face is found: choosing an effect applies it, the strength and
 * undo/redo steps are checked through the GL filters' private fields, and done returns a saved
 * file. Without the shadow no face is found, so the effect is refused with a toast and done
 * cancels. picture, waitFor and click come from DispersionActivityTest.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.DispersionActivityTest.click;
import static prilaren.com.pack.activity.DispersionActivityTest.picture;
import static prilaren.com.pack.activity.DispersionActivityTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import prilaren.com.pack.manager.AgingManager;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.RectUtils;

@RunWith(RobolectricTestRunner.class)
public class AgingActivityTest {

    /** The platform detector's native engine, finding one face: eyes 10 px apart around (20, 30). */
    @Implements(android.media.FaceDetector.class)
    public static class ShadowFaceEngine {
        @Implementation
        protected int fft_detect(Bitmap bitmap) {
            // Reports one face for any bitmap passed in.
            return 1;
        }

        @Implementation
        protected void fft_get_face(android.media.FaceDetector.Face face, int i) {
            // Fills the face through its private fields: midpoint (20, 30) and eye distance 10 px;
            // the first test derives its expected radius from this distance.
            ReflectionHelpers.setField(face, "mConfidence", 0.9f);
            ReflectionHelpers.setField(face, "mMidPointX", 20f);
            ReflectionHelpers.setField(face, "mMidPointY", 30f);
            ReflectionHelpers.setField(face, "mEyesDist", 10f);
        }
    }

    /** Opens the screen as the editor does, for a 40 x 60 layer. */
    private static ActivityController<AgingActivity> open() throws Exception {
        // The layer picture has the red figure and the project picture is plain blue; rect covers
        // the whole 40 x 60 layer, with no rotation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgingActivity.class)
                .putExtra("toolboxIndex", 0).putExtra("imagePath", picture("layer.png", 40, 60, true))
                .putExtra("projectId", 5L).putExtra("projectImagePath", picture("project.png", 40, 60, false))
                .putExtra("rect", new RectUtils.CanvasSize2(0, 0, 40, 60)).putExtra("rotation", 0f);
        return Robolectric.buildActivity(AgingActivity.class, intent).setup();
    }

    private static void tapItem(AgingActivity a, int position) {
        // Needs the row to have been laid out; findViewHolderForAdapterPosition returns null
        // otherwise, and this line then throws.
        click(a.rvList.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    @Config(shadows = ShadowFaceEngine.class)
    public void foundFaceTakesTheEffectWithUndoAndDoneReturnsThePicture() throws Exception {
        // Places a 20 x 20 picture at aging_wrinkles.png in the aging directory before the screen
        // opens, replacing any copy left by an earlier run, so a file exists at that path when the
        // item is chosen.
        Files.copy(new File(picture("wrinkles.png", 20, 20, true)).toPath(),
                new File(FileUtil.getDir("aging") + "aging_wrinkles.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ActivityController<AgingActivity> controller = open();
        AgingActivity a = controller.get();
        // Detection finishes off the main thread; waitFor keeps idling the looper until the flag
        // is set.
        waitFor(() -> a.faceDetected);
        assertFalse(a.faceDetectDialog.isShowing());

        // The effect goes over the face: as opaque as the opacity bar, as wide as its strength.
        tapItem(a, 1);
        // Adapter position 1 selects the manager's first item, so position 0 holds something other
        // than a manager item.
        assertSame(AgingManager.getInstance().getItems().get(0), a.selectedItem);
        waitFor(() -> a.effectTextureId != -1);
        // the filter's values are set on the GL thread after the texture
        waitFor(() -> ReflectionHelpers.<Float>getField(a.agingLayerFilterB, "radius") != -1f);
        assertEquals(1f, ReflectionHelpers.<Float>getField(a.agingLayerFilterB, "weight"), 0.001f);
        // Eye distance over layer width gives 10 / 40 = 0.25, so the radius must be the manager's
        // strength scaled by 0.25; for example, a strength of 1 gives 0.25.
        float eyes = 10f / 40;
        assertEquals(AgingManager.getInstance().getStrength() * eyes,
                ReflectionHelpers.<Float>getField(a.agingLayerFilterB, "radius"), 0.001f);

        // A strength drag is one step; undo takes it back, then the effect; redo puts the effect back.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(a.scaleSeekBar).getOnSeekBarChangeListener();
        // Start and stop tracking wrap the change so that it is recorded as one undo step; at
        // progress 60 the first-pass intensity is expected to settle at 0.3.
        drag.onStartTrackingTouch(a.scaleSeekBar);
        a.scaleSeekBar.setProgress(60);
        drag.onStopTrackingTouch(a.scaleSeekBar);
        waitFor(() -> Math.abs(ReflectionHelpers.<Float>getField(a.firstPassFilter, "intensity") - 0.3f) < 1e-4);
        click(a.findViewById(R.id.ivUndo));
        // The first undo takes back only the drag, returning the bar to 100, the value it held
        // once the effect was chosen; the second undo removes the effect itself.
        assertEquals(100, a.scaleSeekBar.getProgress());
        click(a.findViewById(R.id.ivUndo));
        assertNull(a.selectedItem);
        click(a.findViewById(R.id.ivRedo));
        assertSame(AgingManager.getInstance().getItems().get(0), a.selectedItem);

        click(a.ivDone);
        // Saving completes asynchronously, so the test waits for finish instead of checking right
        // after the click.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(new File(shadowOf(a).getResultIntent().getStringExtra("imagePath")).isFile());
        // Runs the rest of the lifecycle so the activity is destroyed before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withNoFaceNoEffectAppliesAndDoneLeavesWithoutAPicture() throws Exception {
        ActivityController<AgingActivity> controller = open();
        AgingActivity a = controller.get();
        // No ShadowFaceEngine here, so detection finds no face; the dialog closing marks that
        // detection has finished.
        waitFor(() -> !a.faceDetectDialog.isShowing());
        String noFace = a.getString(R.string.Unable_to_detect_facial);
        assertEquals(noFace, ShadowToast.getTextOfLatestToast());
        // Clears recorded toasts so that the next check proves the tap itself shows the message
        // again.
        ShadowToast.reset();
        tapItem(a, 1);
        assertEquals(noFace, ShadowToast.getTextOfLatestToast());
        assertNull(a.selectedItem);

        click(a.ivDone);
        // No waiting here: with nothing applied, done finishes at once and returns
        // RESULT_CANCELED.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        controller.pause().stop().destroy();
    }
}
