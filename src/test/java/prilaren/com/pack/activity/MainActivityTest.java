/*
 * Robolectric tests for the home screen and the screens it leads to. They cover the splash
 * hand-off, the saved-project list, picking a picture into a new project, multi-select save,
 * delete and template export, and opening the editor from templates and features. They also cover
 * the tutorial list. Before each test the ProjectManager singleton is cleared by reflection.
 * Helpers write blank PNGs to the cache, add projects, lay out RecyclerViews so their rows exist,
 * and compare layer images pixel by pixel. Work that finishes in the background is awaited by
 * polling: sleep briefly, run the main looper, and test again.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.RectUtils;
import prilaren.com.pack.video.gpuimage.filter.AdjustFilter;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshProjectList() throws Exception {
        // The singleton field is private, so it is reached by reflection and cleared, keeping no
        // project from an earlier test.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Null receiver, since the field is static.
        instance.set(null, null);
    }

    private static File png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A fresh BufferedImage is all zeros, so the file is a 40 x 20 fully transparent picture.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    private static Project savedProject() throws Exception {
        // Every call rewrites the same src.png, so all saved projects start from identical pixels.
        Project project = new Project(png("src.png").getPath());
        ProjectManager.getInstance().addProject(project);
        return project;
    }

    private static void click(View view) {
        view.performClick();
        // ButterKnife drops a second click until the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView projectList(MainActivity activity) {
        // The pager's first child view is taken as the project list page.
        return laidOut((RecyclerView) activity.viewPager.getChildAt(0));
    }

    /** The list laid out at 480 x 800, so its rows are there to tap. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Without measure and layout the list has no size and creates no rows, so getChildAt would
        // find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void splashHandsOnToHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper two seconds so the splash's hand-off to the home screen has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedProjectsShowWithTheirResultImagesAndTabsSwitchPages() throws Exception {
        savedProject();
        savedProject();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home opens on page 3, the project list, with its tab selected.
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertTrue(activity.tvList.get(3).isSelected());

        RecyclerView list = projectList(activity);
        assertEquals(2, list.getChildCount());
        ImageView first = (ImageView) list.getChildAt(0);
        // Thumbnails load off the main thread; this polls up to 100 times, with a 20 ms sleep and
        // a looper run each time, until the image is set.
        for (int i = 0; i < 100 && first.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first.getDrawable());

        // Tapping tab 0 must both switch the page and move the selected state off tab 3.
        click(activity.tvList.get(0));
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.tvList.get(0).isSelected());
        assertFalse(activity.tvList.get(3).isSelected());
    }

    @Test
    public void pickedImageBecomesASavedListedProject() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity.ivAdd);
        // The add button asks for a picture through a result-returning picker intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = java.nio.file.Files.readAllBytes(png("picked.png").toPath());
        // The content URI reads back a real PNG, so the activity can decode the picked image.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        List<Project> projects = ProjectManager.getInstance().getProjects();
        // A picked picture becomes one project with one layer, whose image and info files are
        // written, and one listed row.
        assertEquals(1, projects.size());
        assertEquals(1, projects.get(0).layers.size());
        assertTrue(new File(projects.get(0).getImagePath()).isFile());
        assertTrue(new File(projects.get(0).getInfoPath()).isFile());
        assertEquals(1, projectList(activity).getChildCount());
    }

    @Test
    public void unreadablePickMakesNoProject() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File missing = new File(activity.getCacheDir(), "gone.png");
        click(activity.ivAdd);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A file URI to a file that does not exist, so opening the picked picture fails.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ProjectManager.getInstance().getProjects().isEmpty());
        // A failed pick only shows this toast; no project is created.
        assertEquals(activity.getString(R.string.home_open_image_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedProjectsAreSavedAsPicturesThenDeleted() throws Exception {
        Project kept = savedProject();
        Project other = savedProject();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = projectList(activity);
        // A long click starts selection mode with that one row selected.
        list.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, activity.selectingBar.getVisibility());
        assertEquals("1 selected", activity.tvSelectedNum.getText().toString());

        // Select all toggles: all, then none, then all again for the save below; the label
        // switches to the deselect text while all are selected.
        click(activity.tvSelectAll);
        assertEquals("2 selected", activity.tvSelectedNum.getText().toString());
        assertEquals(activity.getString(R.string.home_deselect_all), activity.tvSelectAll.getText().toString());
        click(activity.tvSelectAll);
        assertEquals("0 selected", activity.tvSelectedNum.getText().toString());
        click(activity.tvSelectAll);

        click(activity.tvSave);
        // Saving writes one picture per selected project into the app's folder under Pictures and
        // then leaves selection mode; 2 projects give 2 files.
        File[] pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name)).listFiles();
        assertEquals(2, pictures.length);
        assertEquals(View.GONE, activity.selectingBar.getVisibility());

        // select one, cancel: nothing stays selected
        projectList(activity).getChildAt(0).performLongClick();
        // Cancel ends selection mode and clears the selection.
        click(activity.findViewById(R.id.ivCancel));
        assertEquals(View.GONE, activity.selectingBottom.getVisibility());
        assertFalse(projectList(activity).getChildAt(0).isSelected());

        // the newest project is listed first
        projectList(activity).getChildAt(0).performLongClick();
        // Row 0 is the newest project, `other`, so deleting it removes only that project's folder
        // and leaves one row.
        click(activity.tvDelete);
        assertFalse(new File(other.getRootPath()).exists());
        assertTrue(new File(kept.getRootPath()).exists());
        assertEquals(1, projectList(activity).getChildCount());
    }

    @Test
    public void titleLongClickShowsTestToolsThatExportATemplate() throws Exception {
        Project project = savedProject();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.tvExport2Template.getVisibility());
        // The export and test tools stay hidden until the title is long-clicked.
        activity.findViewById(R.id.tvTitle).performLongClick();
        assertEquals(View.VISIBLE, activity.tvExport2Template.getVisibility());

        projectList(activity).getChildAt(0).performLongClick();
        click(activity.tvExport2Template);
        // Exporting writes files/template/<project id>.zip.
        assertTrue(new File(activity.getFilesDir(), "template/" + project.id + ".zip").isFile());

        // the test screen shows the sample picture through the GL view
        click(activity.tvTest);
        Intent test = shadowOf(activity).getNextStartedActivity();
        // The test screen is built from the intent the home screen started.
        JYIEditActivity jyi = Robolectric.buildActivity(JYIEditActivity.class, test).setup().get();
        // The GL surface appears asynchronously; this waits up to 50 rounds of 100 ms looper time
        // plus a 20 ms sleep.
        for (int i = 0; i < 50 && jyi.surfaceTexture == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(jyi.textureId != -1 && jyi.surfaceTexture != null);
    }

    @Test
    public void tappedTemplateOpensTheEditorOnANewProjectWithTheTemplatesLayers() throws Exception {
        // Granted up front so tapping a template goes straight on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView templates = laidOut(activity.rvTemplates);
        // The first template row is labelled grid2.
        assertEquals("grid2", ((TextView) templates.getChildAt(0)).getText().toString());
        templates.getChildAt(0).performClick();

        // visible() attaches the editor's views so the layer tabs get added and laid out.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().visible().get();
        ViewGroup layers = edit.findViewById(R.id.tabOverLayer);
        // The editor adds layer views asynchronously; this polls until both are there.
        for (int i = 0; i < 100 && layers.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Project project = ProjectManager.getInstance().getProjects().get(0);
        assertEquals(2, project.layers.size());
        assertEquals(2, layers.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Layer views follow the project's layer order, and each layer's image file exists.
            assertEquals(project.layers.get(i), ((LayerView) layers.getChildAt(i)).getLayer());
            assertTrue(new File(project.layers.get(i).getImagePath(project.id)).isFile());
        }
    }

    @Test
    public void tappedFeatureOpensTheEditorWithThePickedPictureInItsTemplateLayerFilteredAndAdjusted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView features = laidOut(activity.rvFeatures);
        // The first feature is named Retro; tapping it first asks for a picture.
        assertEquals("Retro", ((TextView) features.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        features.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/8");
        byte[] bytes = java.nio.file.Files.readAllBytes(png("picked.png").toPath());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible();
        Project project = ProjectManager.getInstance().getProjects().get(0);
        Layer layer = project.layers.get(0);
        // The filter is set asynchronously, so its appearance marks the feature as applied.
        for (int i = 0; i < 100 && layer.filter == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // the 40 x 20 picture (not the template's 30 x 60 placeholder) in a canvas of its shape
        assertEquals(1, project.layers.size());
        assertEquals(40, layer.originWidth);
        // A 40 x 20 picture gives a canvas twice as wide as it is high.
        assertEquals(2 * project.height, project.width);
        // Retro applies filter 1 and an exposure adjustment of 20.
        assertEquals(1, layer.filter.id);
        assertEquals(20, layer.adjust.exposureProgress, 0);
    }

    /** The kinds of feature that the editor's initFeature handles, and of them those whose picture it computes. */
    private static final List<String> KINDS = Arrays.asList("exposure", "adjust", "filter", "glitch", "art", "watercolor",
            "blend", "sticker", "doodle", "text", "brushes", "dispersion", "looklike", "shear", "glory", "template"),
            PROCESSED = Arrays.asList("portrait_city", "Glitch_RGB", "bead_glass", "orange", "sketch", "filter4", "blur",
                    "face", "grid", "color", "wallpaper");

    @Test
    @Config(shadows = AgingActivityTest.ShadowFaceEngine.class)
    public void eachFeatureRunsFromTheFeaturesPageAndChangesItsProject() throws Exception {
        // Lets every feature that needs picture access go on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // a 40 x 60 picture: a shaded block on a light ground
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
        // 2400 = 40 x 60 pixels, with x = i % 40 and y = i / 40. For example, i = 815 gives (15,
        // 20), inside the block, where the colour varies with x and y. Outside the block the
        // ground is one colour.
        for (int i = 0; i < 2400; i++) {
            int x = i % 40, y = i / 40;
            image.setRGB(x, y, x > 10 && x < 30 && y > 15 && y < 50 ? 0xffc82800 + x * 0x300 + y : 0xffe6ebf0);
        }
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person.png");
        ImageIO.write(image, "png", picked);
        // The picked file's pixels after a decode, the form later compared with layer images.
        int[] pickedPixels = pixels(picked.getPath());
        int[] placeholder;
        try (ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("templates/FEATURES_00001.zip"))) {
            // Skips zip entries until layer0.png, the first feature template's placeholder
            // picture.
            while (!zip.getNextEntry().getName().equals("layer0.png")) {
            }
            // decodeStream reads only the current entry's bytes.
            placeholder = pixels(BitmapFactory.decodeStream(zip));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView features = laidOut(activity.rvFeatures);
        ImageView thumb = features.getChildAt(0).findViewById(R.id.ivThumb);
        // Waits for the first thumbnail, so the feature list has finished loading before it is
        // walked.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumb.getDrawable());
        Set<String> ran = new HashSet<>();
        for (int i = 0; i < features.getAdapter().getItemCount(); i++) {
            // Clears the project list so get(0) below is this feature's project.
            freshProjectList();
            features.scrollToPosition(i);
            // Scrolling and a new layout make sure a view holder exists for position i.
            laidOut(features).findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            // A distinct URI and a new stream for each feature, since a stream can be read only
            // once.
            Uri uri = Uri.parse("content://media/external/images/media/" + (100 + i));
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            Intent open = shadowOf(activity).getNextStartedActivity();
            Feature feature = (Feature) open.getSerializableExtra("feature");
            // Records the feature's name; the set of names is checked against KINDS and PROCESSED
            // at the end.
            ran.add(feature.feature);
            EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().visible().get();
            Project project = ProjectManager.getInstance().getProjects().get(0);
            // a feature without a template works on the picked picture, the others on the template's
            int[] source = feature.project == null ? pickedPixels : placeholder;
            if (feature.feature.equals("dispersion")) {
                // the dispersion screen opens on the picture; its result comes back into the layer
                for (int wait = 0; wait < 50 && shadowOf(edit).peekNextStartedActivity().getComponent() == null; wait++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
                Intent dispersion = shadowOf(edit).getNextStartedActivity();
                assertEquals(DispersionActivity.class.getName(), dispersion.getComponent().getClassName());
                // Returns a blank 40 x 20 PNG as the dispersion result, which the editor then puts
                // into the layer.
                shadowOf(edit).receiveResult(dispersion, Activity.RESULT_OK,
                        new Intent().putExtra("imagePath", png("dispersed.png").getPath()));
            }
            // Waits up to 50 rounds while the project is still unchanged or a progress dialog is
            // showing.
            for (int wait = 0; wait < 50 && (untouched(project, source)
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            // The feature name is the failure message, so a failure shows which feature left the
            // project unchanged.
            assertFalse(feature.feature, untouched(project, source));
            if (feature.feature.equals("exposure")) {
                // its package is fetched from the CDN before it goes on
                assertEquals("double.png", project.layers.get(0).exposure.getFilters().get(0).image);
            }
            if (PROCESSED.contains(feature.feature)) {
                // the computed picture is an image change that undo takes back
                assertFalse(feature.feature, showsOnly(project, pickedPixels));
                click(edit.findViewById(R.id.ivUndo));
                assertTrue(feature.feature, showsOnly(project, pickedPixels));
            }
        }
        Set<String> kinds = new HashSet<>(KINDS);
        kinds.addAll(PROCESSED);
        // Set equality: every listed kind ran, and no feature outside the two lists did.
        assertEquals(kinds, ran);
    }

    @Test
    public void aTemplateFeatureOnAPictureOfAnotherShapeScalesItsLayerToCoverTheCanvas() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB), "png", picked);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first feature is laid out on a template
        laidOut(activity.rvFeatures).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/99");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // a 300 x 600 template with a second layer that fills it, which the picture leaves as it
        // is: cropped to the 2:3 picture the template is 400 x 600, and that layer, scaled by 4/3,
        // spans its width
        TemplateProject template = (TemplateProject) open.getSerializableExtra("templateProject");
        template.getTemplate().width = 300;
        template.getTemplate().height = 600;
        // The added layer reuses the first layer's image and a rect covering the whole 300 x 600
        // template.
        TemplateLayer filling = new TemplateLayer();
        filling.image = template.getTemplate().templateLayers.get(0).image;
        filling.rect = new float[]{0, 0, 300, 600};
        template.getTemplate().templateLayers.add(filling);
        // The changed template is written back into the intent the editor is built from.
        open.putExtra("templateProject", template);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().visible().get();
        Layer layer = ProjectManager.getInstance().getProjects().get(0).layers.get(1);
        // Layer 1 is the added filling layer; this waits until the editor has sized it.
        for (int wait = 0; wait < 50 && !layer.isInitialized; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // canvasSize is private, so it is read by reflection. The layer must be within 1 of the
        // canvas width: 300 x 4/3 = 400.
        Field canvas = EditActivity.class.getDeclaredField("canvasSize");
        canvas.setAccessible(true);
        assertEquals(((RectUtils.CanvasSize2) canvas.get(edit)).width, layer.width, 1);
    }

    private static int[] pixels(String path) {
        return pixels(BitmapFactory.decodeFile(path));
    }

    private static int[] pixels(Bitmap bitmap) {
        // One int per pixel, with the row stride equal to the width, so rows pack with no gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Whether every layer of the project shows the picture with these pixels. */
    private static boolean showsOnly(Project project, int[] pixels) {
        // Returns true for a project with no layers, and false at the first layer whose image
        // differs.
        for (Layer layer : project.layers) {
            if (!Arrays.equals(pixels, pixels(layer.getImagePath(project.id)))) {
                return false;
            }
        }
        return true;
    }

    /** One layer, showing the picture with the source's pixels, with no effect or adjustment on it. */
    private static boolean untouched(Project project, int[] source) {
        Layer layer = project.layers.get(0);
        // Any extra layer, changed pixels, blend, art style, a non-zero filter, glitch, exposure
        // or watercolour id, or a non-neutral adjustment makes this false and ends the wait loop.
        return project.layers.size() == 1 && showsOnly(project, source) && layer.blend == null && layer.artStyle == null
                && (layer.filter == null || layer.filter.id == 0) && (layer.glitch == null || layer.glitch.id == 0)
                && (layer.exposure == null || layer.exposure.id == 0) && (layer.watercolor == null || layer.watercolor.id == 0)
                && (layer.adjust == null || AdjustFilter.isNeutral(layer.adjust));
    }

    @Test
    public void tutorialListHandsThePickedTutorialToTheCallbackOnceItsFilesAreIn() throws Exception {
        // A plain activity hosts the tutorial list, so the test needs no home screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda hand back the picked tutorial.
        Interactive[] picked = {null};
        MainActivity.showInteractiveTutorial(activity, interactive -> picked[0] = interactive);
        RecyclerView list = activity.findViewById(R.id.rvInteractive);
        // A 2000-pixel height makes all 11 rows fit and exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(11, list.getChildCount());
        assertEquals("Art styles", ((TextView) list.getChildAt(1)).getText().toString());

        // Row 1 is the Art styles tutorial.
        list.getChildAt(1).performClick();
        // The callback fires only once the tutorial's files are in place, so this polls for it.
        for (int i = 0; i < 100 && picked[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The callback gets tutorial 2, whose template has 2 layers and whose dst.jpg is on disk.
        assertEquals(2, picked[0].id);
        assertEquals(2, picked[0].getTemplate().templateLayers.size());
        assertTrue(new File(picked[0].getFileAssetsDir() + "dst.jpg").isFile());
        // The list is gone from the activity once a tutorial has been picked.
        assertNull(activity.findViewById(R.id.rvInteractive));
    }
}
