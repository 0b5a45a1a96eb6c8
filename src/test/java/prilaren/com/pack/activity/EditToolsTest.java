/*
 * Robolectric tests of the editor's tool buttons, sub-editor results, save and share, stickers,
 * the VIP state and text layers. openProject resets ProjectManager, makes a blank 40×20 PNG
 * project and walks splash, main and editor. It either opens the saved project or taps a toolbox
 * row, answering that row's picture request with the PNG through a registered content URI. Waits
 * pair a short real sleep with idling the main looper so worker threads can post. Paid state comes
 * from VipPagesTest.owned(); tests add a subscription to it to act as paid, and the @After clears
 * it.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.vip.VipPagesTest.owned;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.view.StickerEditLayout;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
public class EditToolsTest {

    /**
     * Project built by the latest openProject call; tests read its layers and id.
     */
    private Project project;

    /**
     * Clears owned purchases after each test so a test that paid leaves the next one unpaid.
     */
    @After
    public void unpaid() throws Exception {
        owned().clear();
    }

    /** Splash -> Main -> tap the saved project, as EditActivityTest does; waits for the layer views. */
    private EditActivity openProject() throws Exception {
        return openProject(0, "");
    }

    /**
     * tool: 0 to open the saved project, else the name of the toolbox row (with demo, its preset's
     * name after " · ") to open a picked picture with.
     */
    private EditActivity openProject(int tool, String demo) throws Exception {
        // Sets ProjectManager's static instance field to null before the new project is added to
        // it.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File png = png("src.png", 40, 20);
        project = new Project(png.getPath());
        ProjectManager.getInstance().addProject(project);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Tool 0 uses the saved-projects list on the first pager page; any other value uses the
        // toolbox list.
        RecyclerView list = tool == 0 ? (RecyclerView) main.viewPager.getChildAt(0) : main.rvToolbox;
        // Only laid-out rows exist as children, so the taller 1600 px layout lets more toolbox
        // rows be found by the loop.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A toolbox row matches its string plus demo, for example the Glitch text followed by
            // " · Shift".
            if (tool == 0 || ((TextView) row).getText().toString().equals(main.getString(tool) + demo)) {
                row.performClick();
                break;
            }
        }
        if (tool != 0) {
            // the row asks for a picture as the "+" button does
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            // The PNG is registered under this content URI and returned as the picked picture's
            // data.
            Uri uri = Uri.parse("content://media/external/images/media/9");
            shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(png));
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        }
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        ViewGroup layers = edit.findViewById(R.id.tabOverLayer);
        // Polls up to 100 times (20 ms real, 200 ms looper) until the overlay's first child is a
        // LayerView.
        for (int wait = 0; wait < 100 && !(layers.getChildCount() > 0 && layers.getChildAt(0) instanceof LayerView); wait++) {
            Thread.sleep(20);
            idle(200);
        }
        return edit;
    }

    private static File png(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
        return f;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks the button, waits for the started sub-editor and returns it. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult click(EditActivity edit, int button) throws Exception {
        // getNextStartedActivityForResult removes the entry it returns, so this empty loop empties
        // the queue and the poll below sees only what the click starts.
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            // drops what the editor started before
        }
        edit.findViewById(button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = null;
        // Up to 50 polls of 20 ms real sleep and 300 ms of looper time.
        for (int wait = 0; wait < 50 && started == null; wait++) {
            Thread.sleep(20);
            idle(300);
            started = shadowOf(edit).getNextStartedActivityForResult();
        }
        // The failure message is the button's resource name, so a miss shows which button started
        // nothing.
        assertNotNull(edit.getResources().getResourceEntryName(button), started);
        return started;
    }

    @Test
    public void subEditorsOpenFromTheirButtonsAndTheirResultsComeBackIntoTheLayer() throws Exception {
        EditActivity edit = openProject();
        Layer layer = project.layers.get(0);
        // Each row gives the button, the activity it must start and the request code it must use.
        Object[][] editors = {
                {R.id.btnOutline, OutlineActivity.class, 3005},
                {R.id.btnShadow, ShadowActivity.class, 3006},
                {R.id.btnCrop, CropActivity.class, 3002},
                {R.id.btnPerspective, PerspectiveActivity.class, 3020},
                {R.id.btnShape, ShapeActivity.class, 3004},
                {R.id.btnFill, FillActivity.class, 3007},
                {R.id.btnFeather, FeatherActivity.class, 3009},
                {R.id.btnBlur, BlurActivity.class, 3013},
                {R.id.btnColorSplash, ColorSplashActivity.class, 3019},
                {R.id.btnDispersion, DispersionActivity.class, 3010},
        };
        // Each editor returns a square one pixel wider than the last: outline 10×10, shadow 11×11,
        // on to dispersion at 19×19. A changed width therefore proves that this editor's result
        // reached the layer.
        int size = 10;
        for (Object[] e : editors) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = click(edit, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(e[2], started.requestCode);
            File result = png("result" + size + ".png", size, size);
            shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putExtra("imagePath", result.getPath())
                            .putExtra("cropRect", new RectUtils.CanvasSize2(0, 0, size, size)));
            // Reads the width of the layer's image file until it matches this round's size.
            for (int wait = 0; wait < 50 && ImageIO.read(new File(layer.getImagePath(project.id))).getWidth() != size; wait++) {
                Thread.sleep(20);
                idle(200);
            }
            assertEquals(size, ImageIO.read(new File(layer.getImagePath(project.id))).getWidth());
            size++;
        }
    }

    /** Taps save and waits for the screen the save opens. */
    private static Intent save(EditActivity edit) throws Exception {
        // ivNext saves; the poll allows up to 250 rounds of 20 ms real sleep and 300 ms of looper
        // time for the save to start the next screen.
        edit.findViewById(R.id.ivNext).performClick();
        Intent next = null;
        for (int wait = 0; wait < 250 && next == null; wait++) {
            Thread.sleep(20);
            idle(300);
            next = shadowOf(edit).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void savedHdProjectGoesToTheShareScreenAndOnToTheShareSheet() throws Exception {
        EditActivity edit = openProject();
        // HD and watermark are set before saving so the saved image follows them.
        AppSettings.setSaveHD(true);
        AppSettings.setWatermark(true);
        Intent share = save(edit);
        assertEquals(ResultShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(project.id, share.getLongExtra("projectId", 0));
        // HD saves at twice the captured canvas size instead of fitting it to the canvas
        assertEquals(2 * project.canvasSize.width, ImageIO.read(new File(project.getImagePath())).getWidth());

        // FileProvider caches its roots statically; an earlier test's data dir must not stay in it
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ResultShareActivity result = Robolectric.buildActivity(ResultShareActivity.class, share).setup().get();
        // Share must start a chooser that wraps an ACTION_SEND intent.
        result.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void saveThatOpensThePurchasePageGoesOnToTheShareScreenOnceBack() throws Exception {
        EditActivity edit = openProject();
        // the first save was four days ago: this save opens the purchase page first
        PrefsManager.getInstance().getPrefs().putLong("firstTimeForSaveTriggerVip",
                System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        // The non-short-circuit | calls both getters on each pass, so both queues are emptied
        // together.
        while (shadowOf(edit).getNextStartedActivityForResult() != null | shadowOf(edit).getNextStartedActivity() != null) {
            // drops what the editor started before
        }
        assertEquals(VipActivity.class.getName(), save(edit).getComponent().getClassName());
        // The purchase page was started for a result; pressing back on it yields the code and
        // intent that are handed back to the editor.
        org.robolectric.shadows.ShadowActivity.IntentForResult vip = shadowOf(edit).getNextStartedActivityForResult();
        VipActivity page = Robolectric.buildActivity(VipActivity.class, vip.intent).setup().get();
        page.onBackPressed();
        shadowOf(edit).receiveResult(vip.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle(500);
        // After the page returns, the save goes on to the share screen, and nothing else is
        // started.
        assertEquals(ResultShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void textEditorAndStickersAddLayersAndTheStoreOpensItsGroup() throws Exception {
        EditActivity edit = openProject();
        // Layer count before the text result; new layers are checked by index from here.
        int before = project.layers.size();
        org.robolectric.shadows.ShadowActivity.IntentForResult text = click(edit, R.id.btnText);
        assertEquals(TextAdvanceActivity.class.getName(), text.intent.getComponent().getClassName());
        assertEquals(3000, text.requestCode);
        shadowOf(edit).receiveResult(text.intent, Activity.RESULT_OK,
                new Intent().putExtra("imagePath", png("text.png", 30, 10).getPath()));
        idle(500);
        assertEquals(before + 1, project.layers.size());
        assertTrue(project.layers.get(before) instanceof TextLayer);

        // Cleared so the test can see the catalogue still unloaded while the loading dialog shows.
        AppSettings.INSTANCE.stickersLoaded = false;
        edit.findViewById(R.id.btnStickers).performClick();
        // the loading dialog waits for the sticker catalogue on a worker (2.4 s of real sleep): on
        // the main thread these 2.1 s would run the whole wait and its loading
        idle(2100);
        assertFalse(AppSettings.INSTANCE.stickersLoaded);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Field field = EditActivity.class.getDeclaredField("stickerEditLayout");
        field.setAccessible(true);
        // Polls up to 100 times (50 ms real, 500 ms looper) until the editor's private
        // stickerEditLayout field is set.
        for (int wait = 0; wait < 100 && field.get(edit) == null; wait++) {
            Thread.sleep(50);
            idle(500);
        }
        StickerEditLayout stickers = (StickerEditLayout) field.get(edit);
        // the group's pictures are not here: its tab opens its detail, whose download fetches them from the CDN
        ((ViewGroup) stickers.findViewById(R.id.llGroups)).getChildAt(1).performClick();
        View download = edit.findViewById(R.id.llDownload);
        download.performClick();
        TextView price = edit.findViewById(R.id.tvPrice);
        // Waits until the price label reads Use, which marks the download as finished.
        for (int wait = 0; wait < 50 && !price.getText().toString().equals(edit.getString(R.string.Use)); wait++) {
            Thread.sleep(20);
            idle(200);
        }
        // Use: the panel shows the group's stickers, whose first (free) one goes on as a layer with its picture
        download.performClick();
        idle(500);
        ((ViewGroup) ((ViewGroup) stickers.findViewById(R.id.llStickers)).getChildAt(0)).getChildAt(0).performClick();
        for (int wait = 0; wait < 50 && project.layers.size() == before + 1; wait++) {
            Thread.sleep(20);
            idle(200);
        }
        // The sticker layer is the one after the text layer, at index before + 1.
        ImageLayer sticker = (ImageLayer) project.layers.get(before + 1);
        StickerItem item = AppSettings.INSTANCE.getSticker(sticker.stickerName);
        assertFalse(item.isPro());
        assertNotNull(BitmapFactory.decodeFile(sticker.getImagePath(project.id)));

        // a pro sticker needs the purchase: unpaid it opens the VIP page and adds no layer
        StickerItem pro = AppSettings.INSTANCE.getSticker("basic-2.png");
        // Calls the panel's listener directly with a pro sticker; while unpaid the layer count
        // must stay at before + 2.
        stickers.listener.onStickerSelected(pro);
        idle(500);
        assertEquals(VipActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before + 2, project.layers.size());
        // Adding the yearly subscription to owned makes the same selection add the layer.
        owned().add("com.pic.master.yearlysubscription");
        stickers.listener.onStickerSelected(pro);
        for (int wait = 0; wait < 50 && project.layers.size() == before + 2; wait++) {
            Thread.sleep(20);
            idle(200);
        }
        assertEquals("basic-2.png", ((ImageLayer) project.layers.get(before + 2)).stickerName);
        assertFalse(edit.isFinishing());

        stickers.ivStore.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(StickerStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(3012, store.requestCode);
        // Hidden first so the check below shows that the store result with a group name makes the
        // container visible again.
        stickers.rvStickerContainer.setVisibility(View.GONE);
        shadowOf(edit).receiveResult(store.intent, Activity.RESULT_OK,
                new Intent().putExtra("stickerGroupName", item.group.name));
        idle(200);
        assertEquals(View.VISIBLE, stickers.rvStickerContainer.getVisibility());

        // a pack (Pro has it) goes back to the editor, which opens its menu
        StickerStoreActivity shop = Robolectric.buildActivity(StickerStoreActivity.class, store.intent).setup().get();
        // Takes the first item of the store's first page and hands the store's result back to the
        // editor, whose title must then read Filter.
        StickerStoreActivityTest.firstItem(shop.pages.get(0)).performClick();
        shadowOf(edit).receiveResult(store.intent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        idle(200);
        assertEquals(edit.getString(R.string.Filter), ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The top bar's VIP tag shows while unpaid and goes once the purchase page is paid. */
    @Test
    public void vipTagFollowsThePaidState() throws Exception {
        EditActivity edit = openProject();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vipTag).getVisibility());
        edit.findViewById(R.id.ivPurchase).performClick();
        VipActivity page = Robolectric.buildActivity(VipActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // Ownership is added before the yearly tab is clicked, so the page sees a paid state.
        owned().add("com.pic.master.yearlysubscription");
        page.findViewById(R.id.tabYearly).performClick();
        idle(200);
        assertEquals(View.GONE, edit.findViewById(R.id.vipTag).getVisibility());
    }

    /** Back saves the project under the loading dialog, which goes as the editor leaves. */
    @Test
    public void backSavesUnderTheLoadingDialogAndLeaves() throws Exception {
        EditActivity edit = openProject();
        // Keeps the latest dialog before back so the new LoadingDialog can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.ivBack).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown instanceof LoadingDialog);
        // After 200 ms of looper time the dialog must be gone and the editor finishing.
        idle(200);
        assertFalse(shown.isShowing());
        assertTrue(edit.isFinishing());
    }

    /** Runs the text editor the editor started to its Done and hands its result back. */
    private static void textEditorDone(EditActivity edit, org.robolectric.shadows.ShadowActivity.IntentForResult started) throws Exception {
        TextAdvanceActivity text = Robolectric.buildActivity(TextAdvanceActivity.class, started.intent).setup().get();
        // Done is pressed only after the text editor has rendered its bitmap; its result is handed
        // back once it is finishing.
        for (int wait = 0; wait < 100 && text.renderedBitmap == null; wait++) {
            Thread.sleep(20);
            idle(100);
        }
        text.findViewById(R.id.ivDone).performClick();
        for (int wait = 0; wait < 100 && !text.isFinishing(); wait++) {
            Thread.sleep(20);
            idle(100);
        }
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        idle(500);
    }

    @Test
    public void textLayerKeepsTheTextEditorsPictureAfterAddAndReEditThroughSaveAndReopen() throws Exception {
        EditActivity edit = openProject();
        // The first text layer goes in after the project's image layer, at index 1.
        textEditorDone(edit, click(edit, R.id.btnText));
        TextLayer layer = (TextLayer) project.layers.get(1);
        assertTrue(new File(layer.getImagePath(project.id)).isFile());
        String added = layer.image;

        edit.findViewById(R.id.ivLayers).performClick();
        idle(500);
        // Re-editing from layers mode must write a new image file name and keep that file on disk.
        textEditorDone(edit, click(edit, R.id.btnLayersEdit));
        assertTrue(new File(layer.getImagePath(project.id)).isFile());
        assertFalse(added.equals(layer.image));

        save(edit);
        // Reloads the saved project and checks that the text layer keeps its image name, project
        // id and file.
        Layer reopened = ProjectManager.getInstance().loadProject(project.id).layers.get(1);
        assertEquals(layer.image, reopened.image);
        assertEquals(project.id, reopened.projectId);
        assertTrue(new File(reopened.getImagePath(project.id)).isFile());
    }

    @Test
    public void toolboxLinksOpenTheirToolOnTheProject() throws Exception {
        // Each toolbox link gives its row string, the tool activity it must start and the request
        // code.
        Object[][] links = {{R.string.edit_color_splash, ColorSplashActivity.class, 3019},
                {R.string.home_tool_fit_shape, ShapeActivity.class, 3004}};
        for (Object[] link : links) {
            EditActivity edit = openProject((Integer) link[0], "");
            org.robolectric.shadows.ShadowActivity.IntentForResult started = null;
            // Entries with a negative request code are skipped and polling goes on until a real
            // request code appears.
            for (int wait = 0; wait < 50 && (started == null || started.requestCode < 0); wait++) {
                Thread.sleep(20);
                idle(300);
                started = shadowOf(edit).getNextStartedActivityForResult();
            }
            assertEquals(((Class<?>) link[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(link[2], started.requestCode);
        }
        // a demo preset's row opens its menu with the preset on the layer
        EditActivity edit = openProject(R.string.Glitch, " · Shift");
        // Reads the editor's private project field, the project object the editor works on, and
        // polls until its first layer has a glitch set.
        Field field = EditActivity.class.getDeclaredField("project");
        field.setAccessible(true);
        Layer layer = ((Project) field.get(edit)).layers.get(0);
        for (int wait = 0; wait < 50 && layer.glitch == null; wait++) {
            Thread.sleep(20);
            idle(300);
        }
        assertEquals(1, layer.glitch.id);
    }
}
