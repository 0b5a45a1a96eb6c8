/*
 * Robolectric tests of the editor's effects, adjust, blend and fit tools. Each test opens a saved
 * project through the splash and main screens, taps editor controls by id, and checks fields of
 * the selected layer or of the project, mostly across undo and redo. The private layerView,
 * project and canvasSize fields of EditActivity are read by reflection. After each step the main
 * looper is advanced with idleFor. Background work is awaited by loops that sleep real time and
 * then idle the looper until a condition holds or the rounds run out. Purchase state comes from
 * the owned set of VipPagesTest, which is cleared after each test.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.vip.VipPagesTest.owned;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ItemListAdapter;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ResourceCache;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.NumberSeekBar;

@RunWith(RobolectricTestRunner.class)
public class EditEffectsTest {
    /**
     * Set by open. Assertions read the editor's own project through project() rather than the
     * field below.
     */
    private EditActivity edit;
    private Project project;

    @After
    public void unpaid() throws Exception {
        // Removes any purchase a test added, such as the yearly subscription in
        // proFilterIsKeptOnlyOncePaid, so later tests run unpaid.
        owned().clear();
    }

    /** Opens a saved project with the given number of picture layers the way the user does. */
    private void open(int layers) throws Exception {
        // Nulls the ProjectManager singleton so the main list shows only the project added below.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        project = new Project(png.getPath());
        // Starts at 1 because the project built from the path already holds the first picture
        // layer, so open(2) adds one more image layer.
        for (int i = 1; i < layers; i++) {
            project.addImageLayer(png.getPath());
        }
        ProjectManager.getInstance().addProject(project);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's posted work run before its next started intent is read.
        idle(2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) main.viewPager.getChildAt(0);
        layout(list);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        edit = Robolectric.buildActivity(EditActivity.class, open).setup().visible().get();
        // Waits until the editor has a selected LayerView holding a layer, for up to 100 rounds of
        // 20 ms real sleep plus 200 ms of looper time.
        for (int wait = 0; wait < 100 && layer() == null; wait++) {
            Thread.sleep(20);
            idle(200);
        }
        assertNotNull(layer());
    }

    /**
     * Returns null while the editor has no selected LayerView, so callers can poll on it.
     */
    private Layer layer() throws Exception {
        Field f = EditActivity.class.getDeclaredField("layerView");
        f.setAccessible(true);
        LayerView view = (LayerView) f.get(edit);
        return view == null ? null : view.getLayer();
    }

    /** The selected layer once a background reload of its picture is through. */
    private Layer settled() throws Exception {
        // Polls for up to 50 rounds. If no view is selected by then, it falls back to the editor
        // project's first layer, so callers never get null from here.
        for (int wait = 0; wait < 50 && layer() == null; wait++) {
            Thread.sleep(20);
            idle(100);
        }
        return layer() != null ? layer() : project().layers.get(0);
    }

    /**
     * Advances only the simulated main-looper clock. Background threads need the real Thread.sleep
     * that callers pair with it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * An exact 480 x 800 measure and layout makes a RecyclerView bind its holders, so
     * findViewHolderForAdapterPosition can return one.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private void tap(int id) {
        // Idling 600 ms before and after lets the previous step's posted work finish, and lets the
        // click's own work run before any assertion.
        idle(600);
        edit.findViewById(id).performClick();
        idle(600);
    }

    /** Taps the item at the given position of the editor's shared item list. */
    private void tapItem(int position) {
        RecyclerView list = edit.findViewById(R.id.rvList);
        layout(list);

        // Scrolls and lays out again, so that a position beyond the first screen also has a bound
        // holder to click.
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(600);
    }

    @Test
    public void filtersFavouritesAndAdaptAll() throws Exception {
        open(2);
        tap(R.id.btnEffects);
        tap(R.id.btnFilters);
        tapItem(0);
        assertNotNull(layer().filter);
        assertNotEquals(0, layer().filter.id);
        // The id is kept to compare against after the favourite, undo and redo steps.
        int chosen = layer().filter.id;
        // favourite: the heart adds the chosen filter, a long press on its item takes it away
        tap(R.id.ivFilterFavorite);
        assertEquals(chosen, ResourceCache.instance.favoriteGroup.filters.get(0).id);
        RecyclerView list = edit.findViewById(R.id.rvList);
        // The long press on position 0 is expected to take the chosen filter out of the
        // favourites.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(ResourceCache.instance.favoriteGroup.filters.isEmpty());
        // the emptied favourites tab does not stay selected: the tabs follow the list
        RecyclerView groups = edit.findViewById(R.id.rvGroups);
        layout(groups);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotEquals(0, ((ItemListAdapter<?>) groups.getAdapter()).getSelectedPosition());
        tap(R.id.ivUndo);
        // Undo may clear the filter or restore another one, so either outcome passes.
        assertTrue(layer().filter == null || layer().filter.id != chosen);
        tap(R.id.ivRedo);
        assertEquals(chosen, layer().filter.id);

        // adapt-all: the project takes the filter for every layer, and undo takes it back
        tap(R.id.btnFilterAdaptAll);
        // Adapt-all is stored on the project as adaptAllFilter, not on the layer.
        assertEquals(chosen, project().adaptAllFilter.id);
        tap(R.id.ivUndo);
        assertEquals(null, project().adaptAllFilter);
    }

    @Test
    public void proFilterIsKeptOnlyOncePaid() throws Exception {
        open(1);
        tap(R.id.btnEffects);
        tap(R.id.btnFilters);
        tapItem(1);
        // Item 1 is expected to put the filter with id 2 on the layer; per the test name it is a
        // pro filter.
        assertEquals(2, layer().filter.id);

        // unpaid: the tick opens the purchase page and the filter menu stays open
        tap(R.id.btnSubDone);
        // getNextStartedActivity consumes the intent, so the null check at the end sees only
        // activities started after this point.
        Intent vip = shadowOf(edit).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSubDone).getVisibility());

        // paid on that page: back in the editor, the unlock is told
        VipActivity page = Robolectric.buildActivity(VipActivity.class, vip).setup().get();
        // The product is marked owned before the yearly tab is tapped. The result the page then
        // sets is handed to the editor through receiveResult, as on return from the page.
        owned().add("com.pic.master.yearlysubscription");
        page.findViewById(R.id.tabYearly).performClick();
        shadowOf(edit).receiveResult(vip, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle(600);
        assertEquals(edit.getString(R.string.unlock_successfully),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());

        // paid: the tick keeps the filter and closes the menu
        tap(R.id.btnSubDone);
        // No new activity means the tick did not open the purchase page a second time.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(2, layer().filter.id);
    }

    @Test
    public void eachAdjustSliderSetsItsValueAndUndoes() throws Exception {
        open(1);
        tap(R.id.btnEffects);
        tap(R.id.btnAdjust);
        // This array and fields are parallel: buttons[i] selects the slider whose value lives in
        // the Adjust field fields[i] plus "Progress", for example grain gives grainProgress.
        int[] buttons = {R.id.grainBtn, R.id.exposureBtn, R.id.contrastBtn, R.id.saturationBtn, R.id.vibranceBtn,
                R.id.sharpenBtn, R.id.hueBtn, R.id.tempBtn, R.id.highlightsBtn, R.id.shadowsBtn, R.id.blurBtn,
                R.id.brightnessBtn, R.id.ambianceBtn, R.id.vignetteBtn, R.id.fadeBtn, R.id.tintBtn, R.id.glowBtn};
        String[] fields = {"grain", "exposure", "contrast", "saturation", "vibrance", "sharpen", "hue", "temp",
                "highlights", "shadows", "blur", "brightness", "ambiance", "vignette", "fade", "tint", "glow"};
        NumberSeekBar bar = edit.findViewById(R.id.subSeekBar);
        for (int i = 0; i < buttons.length; i++) {
            ((RadioGroup) edit.findViewById(R.id.adjustMenu)).check(buttons[i]);
            idle(100);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Sets the bar to range value 40 and then calls the listener by hand, as a user drag
            // would. The stop-tracking call ends the step so that undo can take it back.
            bar.setRangeProgress(40);
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            Field f = Adjust.class.getField(fields[i] + "Progress");
            // The field name is the assertion message, so a failure names the slider.
            assertEquals(fields[i], 40, ((Number) f.get(layer().adjust)).intValue());
            tap(R.id.ivUndo);
            // Undo is checked only to move the value off 40, not to reach any particular default.
            assertNotEquals(fields[i], 40, ((Number) f.get(layer().adjust)).intValue());
            tap(R.id.ivRedo);
            assertEquals(fields[i], 40, ((Number) f.get(layer().adjust)).intValue());
        }
    }

    @Test
    public void hslAndHighlightShadowPanelsSetTheLayerAndUndoInThePanel() throws Exception {
        open(1);
        tap(R.id.btnEffects);
        tap(R.id.btnAdjust);
        tap(R.id.hslBtn);
        // each drag is one step; undo goes back to the state of the drag before
        drag(R.id.sb_color_h, 0.25f);
        drag(R.id.sb_color_h, 0.75f);
        float hue = layer().adjust.hsl.paramHSL[0];
        tap(R.id.hslUndo);
        // After undo the hue must sit more than 0.2 below the second drag's value, which shows the
        // first drag's state came back.
        assertTrue(layer().adjust.hsl.paramHSL[0] < hue - 0.2f);
        tap(R.id.hslRedo);
        assertEquals(hue, layer().adjust.hsl.paramHSL[0], 0.01f);
        tap(R.id.btnHSLSubDone);
        assertEquals(hue, layer().adjust.hsl.paramHSL[0], 0.01f);

        // a tint colour for the shadows, then its strength on the bar; each colour tap is a step
        tap(R.id.highlightBtn);
        ((RadioGroup) edit.findViewById(R.id.rgHighlight)).check(R.id.btnShadowTint);
        RecyclerView colours = edit.findViewById(R.id.rv_highlight);
        layout(colours);
        // Taps colour positions 1 and then 2, laying the list out again before the second tap so
        // its holder is bound.
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        int first = layer().adjust.highlight.shadow.getColorEndL();
        layout(colours);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        drag(R.id.sb_color_highlight, 0.75f);
        float strength = layer().adjust.highlight.shadow.getProgress();
        assertNotEquals(first, layer().adjust.highlight.shadow.getColorEndL());
        tap(R.id.highlightUndo);
        // One undo brings back the colour of the first tap.
        assertEquals(first, layer().adjust.highlight.shadow.getColorEndL());
        tap(R.id.highlightRedo);
        assertNotEquals(first, layer().adjust.highlight.shadow.getColorEndL());
        tap(R.id.btnHighlightSubDone);
        assertNotNull(layer().adjust.highlight.shadow);
        assertTrue(strength > 0);

        // HSL and tints are pro: unpaid, saving stops at the advanced-features sheet, whose upgrade opens the VIP page
        tap(R.id.ivNext);
        // The latest dialog is taken to be the advanced-features sheet shown by the save tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tvConfirm).performClick();
        idle(100);
        assertEquals(VipActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void glitchWatercolourSkyDoubleExposureAndArtGoOnTheLayer() throws Exception {
        open(1);
        tap(R.id.btnEffects);
        // Item 1 of each effect list is used; effect checks that the field gets a non-zero id and
        // that undo and redo change it.
        effect(R.id.btnGlitch, 1, "glitch");
        // each package is fetched from the CDN on the pick; its item's download mark goes and its filters are on the layer
        effect(R.id.btnWatercolor, 1, "watercolor");
        assertEquals("paper.png", layer().watercolor.getFilters().get(0).image);
        effect(R.id.btnSky, 1, "skyFilter");
        assertEquals("sky.png", layer().skyFilter.getOps().get(1).image);
        effect(R.id.btnExposure, 1, "exposure");
        assertEquals("double.png", layer().exposure.getFilters().get(0).image);
        // the art style goes on; undo gives the layer its picture from before, redo the styled one
        tap(R.id.btnArt);
        // The layer's image file is read before the style is applied, so the undo can be checked
        // byte for byte.
        byte[] plain = picture();
        tapItem(1);
        // A styled layer is expected to report art style id -1, and after undo the original
        // style's id.
        artStyleBecomes(-1);
        byte[] styled = picture();
        assertNotEquals(Arrays.hashCode(plain), Arrays.hashCode(styled));
        tap(R.id.ivUndo);
        artStyleBecomes(ArtStyle.original.id);
        assertArrayEquals(plain, picture());
        tap(R.id.ivRedo);
        artStyleBecomes(-1);
        assertArrayEquals(styled, picture());
    }

    private void artStyleBecomes(int id) throws Exception {
        // Each round calls settled, which first waits for the layer to be selected again after a
        // background reload, and then compares the style id.
        for (int wait = 0; wait < 50 && (settled().artStyle == null || settled().artStyle.id != id); wait++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(id, layer().artStyle.id);
    }

    private byte[] picture() throws Exception {
        // The layer's picture path depends on the project id, so the editor's project is used.
        return Files.readAllBytes(new File(layer().getImagePath(project().id)).toPath());
    }

    @Test
    public void blendFromTheListGoesOnTheLayerAndUndoes() throws Exception {
        open(1);
        tap(R.id.btnTools);
        tap(R.id.btnBlend);
        tapItem(0);
        int picked = layer().blend.id;
        // The tapped blend must differ from the original, or the undo check below would prove
        // nothing.
        assertNotEquals(Blend.original.id, picked);
        tap(R.id.ivUndo);
        assertEquals(Blend.original.id, layer().blend.id);
        tap(R.id.ivRedo);
        assertEquals(picked, layer().blend.id);
    }

    @Test
    public void fitTabAndCanvasSizesAreUndoneAndRedoneWithTheLayers() throws Exception {
        open(2);
        tap(R.id.btnFit);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.fitMenu).getVisibility());
        // the 40 x 20 picture gives a 2:1 canvas; the 1:1 size (after Original and Custom) makes it square
        tap(R.id.ivResize);
        // The 40 x 20 picture gives 40 / 20 = 2.
        assertEquals(2f, canvasRatio(), 0.05f);
        // Item 2 is the 1:1 size, after Original and Custom.
        tapItem(2);
        assertEquals(1f, canvasRatio(), 0.05f);
        // Snapshot of layer sizes and placements on the square canvas, compared again after the
        // undos and redos.
        String square = layersOnCanvas();
        // then the Circle, kept with the tick
        tapItem(3);
        tap(R.id.btnSubDone);
        // The two undos step the canvas size id from 2 to 1 to 0. The two redos then step it back
        // to 1 and 2.
        tap(R.id.ivUndo);
        assertEquals(1, project().canvasSize.id);
        // With id 1 restored, the layers must match the square snapshot, so undo restores layer
        // placement together with the canvas size.
        assertEquals(square, layersOnCanvas());
        tap(R.id.ivUndo);
        assertEquals(0, project().canvasSize.id);
        assertEquals(2f, canvasRatio(), 0.05f);
        tap(R.id.ivRedo);
        assertEquals(1, project().canvasSize.id);
        assertEquals(1f, canvasRatio(), 0.05f);
        tap(R.id.ivRedo);
        assertEquals(2, project().canvasSize.id);
        assertEquals(square, layersOnCanvas());
    }

    /** Each layer's size and its place from the canvas centre. */
    private String layersOnCanvas() throws Exception {
        RectUtils.CanvasSize2 canvas = canvas();
        StringBuilder s = new StringBuilder();
        for (Layer l : project().layers) {
            // Writes each layer as width x height followed by its offset from the canvas centre.
            // The string then compares placement relative to the canvas rather than to absolute
            // coordinates.
            s.append(l.width).append('x').append(l.height).append(' ')
                    .append(l.x - canvas.width / 2).append(',').append(l.y - canvas.height / 2).append(';');
        }
        return s.toString();
    }

    private float canvasRatio() throws Exception {
        RectUtils.CanvasSize2 canvas = canvas();
        // For example, a 40 x 20 canvas gives 2 and a square canvas gives 1.
        return canvas.width / canvas.height;
    }

    private RectUtils.CanvasSize2 canvas() throws Exception {
        Field f = EditActivity.class.getDeclaredField("canvasSize");
        f.setAccessible(true);
        return (RectUtils.CanvasSize2) f.get(edit);
    }

    /** Opens the tool, taps its item and checks the layer field, then undo and redo of it. */
    private void effect(int button, int item, String field) throws Exception {
        tap(button);
        tapItem(item);
        Field f = Layer.class.getField(field);
        // Effect types differ, so each one's public int id is read by reflection. The wait goes on
        // while the field is null or its id is still 0. settled() is called first so that the
        // layer is selected again before it is read.
        for (int wait = 0; wait < 50 && (f.get(settled()) == null || f.get(layer()).getClass().getField("id").getInt(f.get(layer())) == 0); wait++) {
            Thread.sleep(20);
            idle(100);
        }
        Object set = f.get(layer());
        assertNotEquals(field, 0, set.getClass().getField("id").getInt(set));
        // GONE means the item's download mark went away once its package was fetched.
        assertEquals(View.GONE, mark(item));
        tap(R.id.ivUndo);
        // After undo, the field must hold something other than the applied object; null is
        // allowed.
        assertNotEquals(field, set, f.get(settled()));
        tap(R.id.ivRedo);
        assertNotNull(field, f.get(settled()));
    }

    /** The visibility of the download mark of the item at the given position of the shared item list. */
    private int mark(int position) {
        RecyclerView list = edit.findViewById(R.id.rvList);
        layout(list);
        // The download mark is the ivDownload view inside the item's view.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivDownload).getVisibility();
    }

    @Test
    public void aPackageTheCdnLacksGivesTheNetworkErrorAndAppliesNothing() throws Exception {
        open(1);
        tap(R.id.btnEffects);
        // cdn.dir points at the cache directory for this tap only. It is cleared in finally so no
        // other test sees it.
        System.setProperty("cdn.dir", RuntimeEnvironment.getApplication().getCacheDir().getPath());
        try {
            tap(R.id.btnWatercolor);
            tapItem(1);
            // Waits for up to 50 rounds for the error toast, which is shown after background work.
            for (int wait = 0; wait < 50 && ShadowToast.getLatestToast() == null; wait++) {
                Thread.sleep(20);
                idle(100);
            }
        } finally {
            System.clearProperty("cdn.dir");
        }
        assertEquals(edit.getString(R.string.Network_error_Please_try_again), ShadowToast.getTextOfLatestToast());
        // A failed fetch must leave the watercolour unset or at id 0, and the item's download mark
        // still showing.
        assertTrue(layer().watercolor == null || layer().watercolor.id == 0);
        assertEquals(View.VISIBLE, mark(1));
    }

    @Test
    public void aGlitchOrWatercolourReplacedOnTheLayerHasItsFilterReleased() throws Exception {
        open(1);
        tap(R.id.btnEffects);
        for (String field : new String[]{"glitch", "watercolor"}) {
            tap(field.equals("glitch") ? R.id.btnGlitch : R.id.btnWatercolor);
            tapItem(1);
            Field f = Layer.class.getField(field);
            // The glitch and watercolour types each have a public filter field, read here by
            // reflection.
            Field filter = f.getType().getField("filter");
            for (int wait = 0; wait < 50 && (f.get(settled()) == null || filter.get(f.get(layer())) == null); wait++) {
                Thread.sleep(20);
                idle(100);
            }
            Object set = f.get(layer());
            assertNotNull(field, filter.get(set));
            // Normal takes its place: the GPU filter of the one taken off is let go
            tapItem(0);
            // Polls the filter of the removed object, which set still holds, until it has been
            // nulled.
            for (int wait = 0; wait < 50 && filter.get(set) != null; wait++) {
                Thread.sleep(20);
                idle(100);
            }
            assertNull(field, filter.get(set));
        }
    }

    /** Drags a colour bar from its middle to the given fraction of its width. */
    private void drag(int id, float to) {
        View bar = edit.findViewById(id);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        long t = SystemClock.uptimeMillis();
        // The down event is at the middle, x = 200. The move and up events go to 400 * to, so a
        // fraction of 0.75 gives x = 300. The event times are spaced 50 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 * to, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 * to, 20, 0));
        idle(100);
    }

    private Project project() throws Exception {
        // Reads the editor's own project rather than the instance handed to ProjectManager.
        Field f = EditActivity.class.getDeclaredField("project");
        f.setAccessible(true);
        return (Project) f.get(edit);
    }
}
