/*
 * Shows several dialogs in a Robolectric activity and drives them by clicks, touches and
 * main-looper time, then checks which callbacks ran and whether each dialog is still showing.
 * Looper idling stands in for real time, so the progress dialog and any posted dismissals happen
 * at a given moment in the test.
 */
package prilaren.com.pack.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Built again for each test, because JUnit creates a new test object per method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tipsButtonRunsItsCallbackElseCloses() {
        TipsDialog dialog = new TipsDialog(activity, null, "msg", "Cancel", "OK");
        boolean[] confirmed = {false};
        dialog.setConfirmCallback(() -> confirmed[0] = true);
        dialog.show();
        // With a confirm callback set, confirming runs the callback and leaves the dialog open.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(confirmed[0]);
        assertTrue(dialog.isShowing());
        // Cancel has no callback, so the click closes the dialog.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoApplyingProgressFillsOverTheDurationUpToTheCap() {
        // Duration 8000 ms and cap 90. The values checked below fit cap × elapsed / duration: 90 ×
        // 4000 / 8000 = 45 at half time, and 90 once the duration has passed.
        AutoApplyingDialog dialog = new AutoApplyingDialog(activity, "Applying", 8000L, 90L);
        dialog.show();
        ProgressBar bar = dialog.findViewById(R.id.pbProgress);
        // Advances the paused main looper by 4 s and runs the progress updates posted up to then.
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(45, bar.getProgress());
        // Another 10 s puts the elapsed time well past the duration, yet progress stops at the cap
        // of 90 rather than going further.
        ShadowLooper.idleMainLooper(10000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(90, bar.getProgress());
    }

    @Test
    public void freeLimitShowsOncePerActivityAndContinuesOnClose() {
        boolean[] continued = {false};
        // The first call shows the dialog and returns true. While it is showing for this activity,
        // checkAndShow declines and returns false.
        assertTrue(FreeLimitDialog.showWithCallback(activity, d -> continued[0] = true));
        assertFalse(FreeLimitDialog.checkAndShow(activity));
        assertTrue(FreeLimitDialog.isShowing(activity));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Runs the work posted by the OK click, after which the continue callback has fired and
        // the dialog is gone.
        ShadowLooper.idleMainLooper();
        assertTrue(continued[0]);
        assertFalse(FreeLimitDialog.isShowing(activity));
    }

    @Test
    public void layerOptionsAndMergeBarCallTheirListeners() {
        // The dialog gets a real laid-out list so that a touch can be mapped to a row.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(activity);
                row.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Three rows 50 px tall fill the 150 px height exactly, at y 0, 50 and 100, so y = 60
        // falls in row 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 150);
        List<String> calls = new ArrayList<>();
        ShowLayersDialog dialog = new ShowLayersDialog(activity, null, list, 100, new ShowLayersDialog.LayerActionListener() {
            @Override
            public void onLayerSelected(int layerIndex, int adapterIndex) {
                calls.add("layer " + layerIndex + " row " + adapterIndex);
            }

            @Override
            public void onLayerOption(int type) {
                calls.add("option " + type);
            }
        });
        dialog.show();
        // without a layer view there is nothing to hide: the option shows
        assertEquals("Show", ((TextView) dialog.findViewById(R.id.tvHide)).getText().toString());
        // Merge reports option 2 and closes the dialog. clickHide below reports option 6.
        dialog.findViewById(R.id.tvMerge).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.clickHide();
        dialog.show();
        View root = dialog.findViewById(R.id.rootView);
        // A down and up at (10, 60) on the root select row 1, reported as layer 1 row 1, and close
        // the dialog.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 60, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 60, 0));
        assertEquals(Arrays.asList("option 2", "option 6", "layer 1 row 1"), calls);
        assertFalse(dialog.isShowing());

        // runs[0] and runs[1] count calls of the first and second callback passed to the bar.
        int[] runs = new int[2];
        ShowSelectLayersDialog bar = new ShowSelectLayersDialog(activity, activity.getWindow().getDecorView(),
                () -> runs[0]++, () -> runs[1]++);
        View merge = bar.getContentView().findViewById(R.id.tvMerge);
        // With one layer selected the bar is shown, but merge stays disabled.
        bar.updateSelection(Collections.singletonList(new ImageLayer()));
        assertTrue(bar.isShowing());
        assertFalse(merge.isEnabled());
        bar.updateSelection(Arrays.asList(new ImageLayer(), new ImageLayer()));
        assertEquals("2 selected", ((TextView) bar.getContentView().findViewById(R.id.tvSelected)).getText().toString());
        // Once two layers are selected, merge is enabled; clicking it runs each callback once and
        // hides the bar.
        merge.performClick();
        assertArrayEquals(new int[]{1, 1}, runs);
        assertFalse(bar.isShowing());
    }
}
