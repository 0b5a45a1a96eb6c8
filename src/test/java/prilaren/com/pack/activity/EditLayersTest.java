/*
 * Robolectric tests that reach the editor the way a user does: splash, then the home list, then
 * the editor opened on a project built from a blank 40×20 PNG. Each test presses editor buttons
 * through tap. tap clicks, then runs the main looper in short real-time slices so worker threads
 * can post back. The tests then check four things: the project's layer list, the number of
 * LayerView children in the overlay, the selected layer read by reflection, and the undo stack
 * size. A second blank 30×30 PNG is the result every picker or crop returns, so a width of 30
 * against 40 shows which image a layer holds.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextureView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.LayerOperations;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.ruler.RulerListener;
import prilaren.com.pack.view.ruler.ScrollRulerLayout;

/** Layer jobs of the editor, each opened from the home screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditLayersTest {
    /**
     * The project given to ProjectManager; the tests assert on its layers list as the editor's
     * model.
     */
    private Project project;
    private EditActivity edit;
    /**
     * Path of the 30×30 image that picker and crop results return.
     */
    private String png2;

    @Before
    public void openProject() throws Exception {
        // Sets ProjectManager's static instance field to null by reflection before this test's
        // project is added to it.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        // Width 40 marks the original image; later tests poll for 40 to see that an undo has
        // restored it.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        png2 = new File(png.getParent(), "src2.png").getPath();
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(png2));
        project = new Project(png.getPath());
        ProjectManager.getInstance().addProject(project);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper two seconds so the splash's timed work runs and it has started its
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) main.viewPager.getChildAt(0);
        // A RecyclerView only creates child rows when it is measured and laid out, so without this
        // getChildAt(0) would have no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The first row is the saved project; clicking it starts the editor, which is built from
        // that started intent.
        list.getChildAt(0).performClick();
        edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Layer views appear only after loading, so this polls up to 100 settles (about 2 s of
        // real sleep) until one LayerView exists.
        for (int wait = 0; wait < 100 && layerViews() == 0; wait++) {
            settle();
        }
        assertEquals(1, layerViews());
    }

    /**
     * The real 20 ms sleep lets worker threads progress; the 200 ms of looper time then runs what
     * they posted to the main thread.
     */
    private void settle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Counts only the LayerView children of tabOverLayer and ignores any other view in that group.
     */
    private int layerViews() {
        ViewGroup layers = edit.findViewById(R.id.tabOverLayer);
        int n = 0;
        for (int i = 0; i < layers.getChildCount(); i++) {
            n += layers.getChildAt(i) instanceof LayerView ? 1 : 0;
        }
        return n;
    }

    /**
     * Reads EditActivity's private layerView field, the view the editor treats as selected.
     */
    private LayerView selected() throws Exception {
        Field f = EditActivity.class.getDeclaredField("layerView");
        f.setAccessible(true);
        return (LayerView) f.get(edit);
    }

    /**
     * Five settles after the click (about 100 ms real and 1 s of looper time) give the click's
     * background and posted work time to finish before the asserts.
     */
    private void tap(int id) throws Exception {
        edit.findViewById(id).performClick();
        for (int i = 0; i < 5; i++) {
            settle();
        }
    }

    /**
     * Size of the private undoStack of LayerOperations.instance; 0 means no step has been recorded
     * yet, which some tests poll on.
     */
    @SuppressWarnings("unchecked")
    private int undoSteps() throws Exception {
        Field f = LayerOperations.class.getDeclaredField("undoStack");
        f.setAccessible(true);
        return ((Stack<?>) f.get(LayerOperations.instance)).size();
    }

    /** The add button asks the picker; its result adds a layer, which undo takes away and redo brings back. */
    private void addLayer() throws Exception {
        // Waits up to 50 settles for the second LayerView, because the picked image is loaded
        // after the result arrives.
        tap(R.id.btnLayersAdd);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(NewProjectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagePath", png2));
        for (int wait = 0; wait < 50 && layerViews() < 2; wait++) {
            settle();
        }
    }

    @Test
    public void addLayerFromImageThenUndoRedo() throws Exception {
        addLayer();
        assertEquals(2, project.layers.size());
        assertEquals(2, layerViews());
        // At least one step must be on the stack before undo is pressed, or the undo below would
        // have nothing to take away.
        int steps = undoSteps();
        assertTrue(steps > 0);
        tap(R.id.ivUndo);
        assertEquals(1, project.layers.size());
        assertEquals(1, layerViews());
        tap(R.id.ivRedo);
        assertEquals(2, project.layers.size());
        assertEquals(2, layerViews());
    }

    /** In layers mode the bar's list follows duplicate, its undo and redo, and delete. */
    @Test
    public void duplicateLockDeleteAndUndo() throws Exception {
        // Enters layers mode; rvLayers is that bar's own list, checked next to the model and the
        // overlay.
        tap(R.id.ivLayers);
        RecyclerView rvLayers = edit.findViewById(R.id.rvLayers);
        tap(R.id.btnLayersDuplicate);
        assertEquals(2, project.layers.size());
        assertEquals(2, rvLayers.getAdapter().getItemCount());
        tap(R.id.ivUndo);
        assertEquals(1, layerViews());
        assertEquals(1, rvLayers.getAdapter().getItemCount());
        tap(R.id.ivRedo);
        assertEquals(2, layerViews());
        // Lock toggles: the first tap locks the selected layer, the second unlocks it.
        tap(R.id.btnLayersLock);
        assertTrue(selected().isLocked());
        tap(R.id.btnLayersLock);
        assertTrue(!selected().isLocked());
        // Delete acts on the selected layer; undo must bring back both the model entry and its
        // view.
        tap(R.id.btnLayersDelete);
        assertEquals(1, project.layers.size());
        assertEquals(1, layerViews());
        assertEquals(1, rvLayers.getAdapter().getItemCount());
        tap(R.id.ivUndo);
        assertEquals(2, project.layers.size());
        assertEquals(2, layerViews());
    }

    /** The host draws no TextureView: the merge's grab of the rendered frame gets a blank one. */
    @Implements(TextureView.class)
    public static class FrameGrab extends ShadowTextureView {
        /**
         * Returns a fixed 64×48 bitmap, so a merge built from this frame gets originWidth 64,
         * which the merge test checks.
         */
        @Implementation
        protected Bitmap getBitmap() {
            return Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * The layer menu's merge picks rows of the side list; its bar merges them into one layer, the
     * frame the player renders of them; undo gives them back, redo the merged one.
     */
    @Test
    @Config(shadows = FrameGrab.class)
    public void mergePickedLayersThenUndoRedo() throws Exception {
        // Duplicate makes two layers; picked keeps their order as the list that undo must restore.
        tap(R.id.btnLayersDuplicate);
        List<Layer> picked = new ArrayList<>(project.layers);
        RecyclerView list = edit.findViewById(R.id.rvListLayers);
        // Clicking a row of the side list opens a dialog whose merge option switches the list into
        // picking rows.
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMerge).performClick();
        settle();
        // Picks both rows, then takes the merge bar as the app's latest popup window.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bar.getContentView().findViewById(R.id.tvMerge).performClick();
        // The merge finishes asynchronously, so this polls up to 20 settles until one layer is
        // left.
        for (int wait = 0; wait < 20 && project.layers.size() != 1; wait++) {
            settle();
        }
        assertEquals(1, layerViews());
        Layer merged = project.layers.get(0);
        // The merged layer is a new object, and its width 64 comes from FrameGrab.
        assertTrue(!picked.contains(merged));
        assertEquals(64, merged.originWidth);
        tap(R.id.ivUndo);
        // List equality means undo restores the same two layer objects in the same order.
        assertEquals(picked, project.layers);
        assertEquals(2, layerViews());
        tap(R.id.ivRedo);
        assertEquals(Collections.singletonList(merged), project.layers);
        assertEquals(1, layerViews());
    }

    /** In layers mode the bar's select button picks rows of its own list for its merge button. */
    @Test
    @Config(shadows = FrameGrab.class)
    public void mergeFromTheLayersBar() throws Exception {
        tap(R.id.ivLayers);
        tap(R.id.btnLayersDuplicate);
        tap(R.id.btnLayersSelect);
        RecyclerView rvLayers = edit.findViewById(R.id.rvLayers);
        rvLayers.getChildAt(0).performClick();
        rvLayers.getChildAt(1).performClick();
        // The merge button must be enabled once two rows of the bar's list are picked.
        assertTrue(edit.findViewById(R.id.btnLayersMerge).isEnabled());
        tap(R.id.btnLayersMerge);
        for (int wait = 0; wait < 20 && project.layers.size() != 1; wait++) {
            settle();
        }
        assertEquals(1, layerViews());
    }

    /** The bar's lock button reads Unlock on the locked layer and Lock again once the other is picked. */
    @Test
    public void lockButtonFollowsTheSelectedLayer() throws Exception {
        tap(R.id.ivLayers);
        tap(R.id.btnLayersDuplicate);
        tap(R.id.btnLayersLock);
        TextView lock = edit.findViewById(R.id.btnLayersLock);
        assertEquals(edit.getString(R.string.Unlock), lock.getText().toString());
        LayerView locked = selected();
        RecyclerView rvLayers = edit.findViewById(R.id.rvLayers);
        // Which row holds the locked layer depends on list order, so this clicks row 0 and then
        // row 1 until the selection leaves the locked layer.
        for (int i = 0; i < 2 && selected() == locked; i++) {
            rvLayers.getChildAt(i).performClick();
            settle();
        }
        assertTrue(selected() != locked);
        assertEquals(edit.getString(R.string.Lock), lock.getText().toString());
    }

    /** A drag in the side list (top layer first) puts the top layer under the other; undo and redo. */
    @Test
    public void dragReordersLayersThenUndoRedo() throws Exception {
        tap(R.id.btnLayersDuplicate);
        List<Layer> order = new ArrayList<>(project.layers);
        // The expected order after the drag is the two layers swapped.
        List<Layer> dragged = Arrays.asList(order.get(1), order.get(0));
        RecyclerView list = edit.findViewById(R.id.rvListLayers);
        Field f = EditActivity.class.getDeclaredField("itemTouchCallback");
        f.setAccessible(true);
        // The callback is read from EditActivity's private field and driven directly: onMove from
        // row 0 to row 1, then clearView, as a finished drag would call them.
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) f.get(edit);
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        drag.onMove(list, top, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, top);
        settle();
        assertEquals(dragged, project.layers);
        ViewGroup views = edit.findViewById(R.id.tabOverLayer);
        // A ViewGroup draws its last child last, and that child must now hold the first layer of
        // the old order.
        assertTrue(((LayerView) views.getChildAt(views.getChildCount() - 1)).getLayer() == order.get(0));
        tap(R.id.ivUndo);
        assertEquals(order, project.layers);
        tap(R.id.ivRedo);
        assertEquals(dragged, project.layers);
    }

    /** The layer menu's hide option hides the selected layer and shows its show row; again shows it. */
    @Test
    public void hideAndShowFromTheLayerMenu() throws Exception {
        // Opens the side layer list; each row click opens a menu dialog whose hide option toggles
        // the selected layer.
        tap(R.id.ivListLayers);
        RecyclerView list = edit.findViewById(R.id.rvListLayers);
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvHide).performClick();
        settle();
        assertTrue(selected().getLayer().isHide);
        // While hidden, rlHide shows; once shown again, rlHandle shows.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rlHide).getVisibility());
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvHide).performClick();
        settle();
        assertTrue(!selected().getLayer().isHide);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rlHandle).getVisibility());
    }

    @Test
    public void rotateAndFlipAreUndoneAndRedone() throws Exception {
        // Clockwise adds 90 degrees; undo takes steps back last first, so the flip is undone
        // before the rotation.
        tap(R.id.btnClockwise);
        assertEquals(90f, selected().getLayer().rotation, 0.01f);
        tap(R.id.btnHFlip);
        assertTrue(selected().getLayer().isHFlip);
        tap(R.id.ivUndo);
        assertTrue(!selected().getLayer().isHFlip);
        tap(R.id.ivUndo);
        assertEquals(0f, selected().getLayer().rotation, 0.01f);
        tap(R.id.ivRedo);
        assertEquals(90f, selected().getLayer().rotation, 0.01f);
    }

    /** The picker's result swaps the selected layer's image; undo gives the old image back. */
    @Test
    public void replaceLayerImageThenUndo() throws Exception {
        tap(R.id.btnLayersReplace);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(NewProjectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagePath", png2));
        // the picked image is copied and the step recorded in the background
        for (int wait = 0; wait < 20 && undoSteps() == 0; wait++) {
            settle();
        }
        assertEquals(30, selected().getLayer().originWidth);
        tap(R.id.ivUndo);
        for (int wait = 0; wait < 20 && selected().getLayer().originWidth != 40; wait++) {
            settle();
        }
        assertEquals(40, project.layers.get(0).originWidth);
        assertTrue(selected().getLayer() == project.layers.get(0));
        assertEquals(1, layerViews());
    }

    @Test
    public void opacityFromTheBarIsUndoneInsideItsMenu() throws Exception {
        tap(R.id.btnOpacity);
        SeekBar bar = edit.findViewById(R.id.subSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Drives the listener as a user drag does, in the order start, a user change to half of
        // max, stop; the step must reach the undo stack so undo returns opacity to 1.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 2);
        listener.onProgressChanged(bar, bar.getProgress(), true);
        listener.onStopTrackingTouch(bar);
        float half = selected().getLayer().opacityPercent;
        assertTrue(half < 1f);
        tap(R.id.ivUndo);
        assertEquals(1f, selected().getLayer().opacityPercent, 0.01f);
        tap(R.id.ivRedo);
        assertEquals(half, selected().getLayer().opacityPercent, 0.01f);
    }

    /** The crop screen returns the cut image and its window; the layer takes it, undo restores it. */
    @Test
    public void cropResultThenUndo() throws Exception {
        tap(R.id.btnCrop);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // cropRect is a RectUtils.CanvasSize2 built from these four values, sent with the 30×30
        // image.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", png2)
                .putExtra("cropRect", new RectUtils.CanvasSize2(0.125f, 0, 0.75f, 1)));
        for (int wait = 0; wait < 20 && undoSteps() == 0; wait++) {
            settle();
        }
        // Exactly one undo step is recorded for a crop.
        assertEquals(1, undoSteps());
        assertEquals(30, selected().getLayer().originWidth);
        tap(R.id.ivUndo);
        // The old image comes back asynchronously, so width 40 is polled before it is asserted.
        for (int wait = 0; wait < 20 && selected().getLayer().originWidth != 40; wait++) {
            settle();
        }
        assertEquals(40, project.layers.get(0).originWidth);
    }

    /** Skew turns the layer by the ruler's value from where it stood; undo in the menu turns it back. */
    @Test
    public void skewRulerTurnsTheLayerThenUndo() throws Exception {
        // Clockwise first leaves rotation at 90, so skew starts from there.
        tap(R.id.btnClockwise);
        tap(R.id.btnRotate);
        tap(R.id.tvSkew);
        // The ruler's private listener is taken by reflection and called with the text value
        // "12.5", as a ruler selection would; 90 + 12.5 gives 102.5.
        Field f = ScrollRulerLayout.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((RulerListener) f.get(edit.findViewById(R.id.ruler))).onSelected("12.5");
        assertEquals(102.5f, selected().getLayer().rotation, 0.01f);
        tap(R.id.ivUndo);
        assertEquals(90f, selected().getLayer().rotation, 0.01f);
    }
}
