/*
 * Robolectric tests for the tutorial screens. They cover the tips page, the advanced tutorials
 * list with its Try button, and the guided tutorials started from the home screen that drive
 * EditActivity through an InteractiveDialog. openTutorialFromHome clicks a row of the home Tips
 * list, polls for the editor intent the home screen starts after background work, and builds a
 * visible EditActivity from it. guideOf then polls the editor's private interactiveDialog field by
 * reflection until the guide exists. The step tests compare the guide's step, sub-step and tip
 * text with the steps InteractiveManager holds for that tutorial.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.event.ChoseMaterialEvent;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveFinishDialog;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreensTest {

    /**
     * Records the last ChoseMaterialEvent posted on the default EventBus. A test registers it only
     * around the click it checks.
     */
    public static class Catcher {
        ChoseMaterialEvent event;

        @Subscribe
        public void onChose(ChoseMaterialEvent event) {
            this.event = event;
        }
    }

    @Test
    public void helpPageShowsTheTutorialItIsGivenElseCloses() {
        // Entry 4 of the tutorial list has id 4. Id 7 is shown with the Dispersion title and its
        // numbered tips.
        assertEquals(4, ShopManager.getInstance().getTutorials().get(4).id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("tutorial", ShopManager.getInstance().getTutorial(7));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals("Dispersion", ((TextView) guide.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) guide.findViewById(R.id.tvTips)).getText().toString()
                .startsWith("1. Paint where the pieces fly from.\n\n2. "));
        // With no tutorial extra the tips page finishes at once.
        assertTrue(Robolectric.buildActivity(GuideActivity.class).setup().get().isFinishing());
    }

    @Test
    public void advancedTutorialTriedFromTheEditorHandsItsPicturesOver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialAdvanceActivity.class)
                .putExtra("fromEdit", true);
        TutorialAdvanceActivity activity = Robolectric.buildActivity(TutorialAdvanceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvTutorials);
        // A tall 2000 px layout is used so the list creates its rows, which a RecyclerView does
        // only during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Catcher catcher = new Catcher();
        // EventBus delivers to subscribers on the posting thread by default, so the event is
        // recorded by the time performClick returns.
        EventBus.getDefault().register(catcher);
        list.getChildAt(0).findViewById(R.id.tvTry).performClick();
        EventBus.getDefault().unregister(catcher);

        // Try hands over the double_exposure tutorial with its two materials. Each material's file
        // must already have been written with content, and the list screen then finishes.
        assertEquals("double_exposure", catcher.event.getTutorial());
        assertEquals(2, catcher.event.getMaterials().size());
        for (TutorialAdvance.Material material : catcher.event.getMaterials()) {
            assertTrue(new File(material.getFilePath()).length() > 0);
        }
        assertTrue(activity.isFinishing());

        // opened from the settings, a tutorial only shows its tips
        TutorialAdvanceActivity fromSettings = Robolectric.buildActivity(TutorialAdvanceActivity.class).setup().get();
        list = fromSettings.findViewById(R.id.rvTutorials);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvTry).getVisibility());
    }

    /** Picks the home Tips list's row at this position and opens the editor as the home screen asks. */
    private static EditActivity openTutorialFromHome(int position) throws Exception {
        // The media image permission is granted before the home screen is built, so any check for
        // it along this flow passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ivInteractive).performClick();
        RecyclerView list = home.findViewById(R.id.rvInteractive);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(position).performClick();
        Intent open = null;
        // The home screen starts the editor only after background work. This polls up to 100
        // times, sleeping 20 ms and draining the main looper each round, until a started activity
        // appears.
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(home).getNextStartedActivity();
        }
        // The interactive ids are one above the row position: row 0 opens interactive 1.
        assertEquals(position + 1, open.getIntExtra("interactiveId", 0));
        // visible() attaches the editor's window, which the guide dialog needs before it can show.
        return Robolectric.buildActivity(EditActivity.class, open).setup().visible().get();
    }

    private static InteractiveDialog guideOf(EditActivity edit) throws Exception {
        Field f = EditActivity.class.getDeclaredField("interactiveDialog");
        f.setAccessible(true);
        // The guide is created later than onCreate. This polls up to 100 times, advancing the
        // looper 200 ms per round, and returns null if the guide never appears.
        for (int wait = 0; wait < 100 && f.get(edit) == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return (InteractiveDialog) f.get(edit);
    }

    @Test
    public void tutorialPickedOnTheHomeScreenOpensItsProjectAndGuideInTheEditor() throws Exception {
        EditActivity edit = openTutorialFromHome(0);
        ViewGroup layers = edit.findViewById(R.id.tabOverLayer);
        InteractiveDialog guide = guideOf(edit);
        Field p = EditActivity.class.getDeclaredField("project");
        p.setAccessible(true);
        Project project = (Project) p.get(edit);
        int views = 0;
        for (int i = 0; i < layers.getChildCount(); i++) {
            views += layers.getChildAt(i) instanceof LayerView ? 1 : 0;
        }
        // The tutorial project has two layers, and each has its own LayerView in the overlay
        // container.
        assertEquals(2, project.layers.size());
        assertEquals(2, views);
        assertTrue(guide.isShowing());

        // the guide's Start and each page's action button lead on through the tutorial's pages
        TextView tip = guide.findViewById(R.id.tvTip);
        // Before each tap the guide shows page `page` with that page's first tip from interactive
        // 1. tvAction moves it on, and the looper is advanced 500 ms for any delayed step change.
        for (int page = 0; page < 4; page++) {
            assertEquals(page, guide.getStep());
            assertEquals(InteractiveManager.getInstance().getInteractive(1).getSteps().get(page).get(0), tip.getText().toString());
            guide.findViewById(R.id.tvAction).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // past its last page the first tutorial falls back to the last tip of its last page
        assertEquals(3, guide.getStep());
        assertEquals(2, guide.getSubStep());
    }

    @Test
    public void artStylesTutorialOpensTheEditorAndWalksItsSteps() throws Exception {
        EditActivity edit = openTutorialFromHome(1);
        InteractiveDialog guide = guideOf(edit);
        assertTrue(guide.isShowing());
        TextView tip = guide.findViewById(R.id.tvTip);
        List<String> tips = InteractiveManager.getInstance().getInteractive(2).getSteps().get(1);
        // Start; Next on "Tap Art." opens the art styles at the Flow tip, whose Next applies Flow; Next on ✓ keeps it
        int[] taps = {R.id.tvAction, R.id.tvNext, R.id.tvNext, R.id.tvNext};
        int[] subSteps = {0, 3, 7, 0};
        for (int i = 0; i < taps.length; i++) {
            guide.findViewById(taps[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Every tap stays on step 1. Only the sub-step and its tip change, following the
            // subSteps array.
            assertEquals(1, guide.getStep());
            assertEquals(subSteps[i], guide.getSubStep());
            assertEquals(tips.get(subSteps[i]), tip.getText().toString());
        }
        Field p = EditActivity.class.getDeclaredField("project");
        p.setAccessible(true);
        // The Flow step applied an art style to the first layer, checked by its id.
        assertEquals(100003, ((Project) p.get(edit)).layers.get(0).artStyle.id);
        // Finish replaces the guide with the finish dialog.
        guide.findViewById(R.id.tvFinish).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InteractiveFinishDialog);
    }
}
