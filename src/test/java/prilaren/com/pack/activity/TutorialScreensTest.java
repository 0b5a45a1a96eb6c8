package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

import java.io.File;

import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.event.ChoseMaterialEvent;
import prilaren.com.pack.manager.ShopManager;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreensTest {

    public static class Catcher {
        ChoseMaterialEvent event;

        @Subscribe
        public void onChose(ChoseMaterialEvent event) {
            this.event = event;
        }
    }

    @Test
    public void helpPageShowsTheTutorialItIsGivenElseCloses() {
        assertEquals(4, ShopManager.getInstance().getTutorials().get(4).id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("tutorial", ShopManager.getInstance().getTutorial(7));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals("Dispersion", ((TextView) guide.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) guide.findViewById(R.id.tvTips)).getText().toString()
                .startsWith("1. Paint where the pieces fly from.\n\n2. "));
        assertTrue(Robolectric.buildActivity(GuideActivity.class).setup().get().isFinishing());
    }

    @Test
    public void advancedTutorialTriedFromTheEditorHandsItsPicturesOver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialAdvanceActivity.class)
                .putExtra("fromEdit", true);
        TutorialAdvanceActivity activity = Robolectric.buildActivity(TutorialAdvanceActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvTutorials);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        list.getChildAt(0).findViewById(R.id.tvTry).performClick();
        EventBus.getDefault().unregister(catcher);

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
}
