/*
 * Shows a two-step GuideBuilder overlay over an activity whose only content is one TextView. Each
 * tap on the overlay goes to the onTap handler, which calls next() and replaces the shown step's
 * layout with the next one. The tap after the last step must remove the overlay from its parent
 * and clear getGuideView().
 */
package guide.highlight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import guide.highlight.core.position.GuideShape;
import guide.highlight.core.style.GuideStyle;

@RunWith(RobolectricTestRunner.class)
public class GuideBuilderTest {

    @Test
    public void stepsInTurnMoveOnPerTapAndTheOverlayGoesAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        TextView a = new TextView(activity);
        a.setId(R.id.tvTitle);
        content.addView(a);
        activity.setContentView(content);
        GuideBuilder builder = new GuideBuilder(activity).showStepsInTurn().setCancelable(true);
        int[] taps = {0};
        // Advancing is left to this handler: it counts the tap and calls next() itself.
        builder.setOnTap(() -> {
            taps[0]++;
            builder.next();
        });
        // Both steps point at the same TextView, once by its id and once by the view object, so
        // both ways of targeting a view are exercised.
        builder.addStepAtId(R.id.tvTitle, R.layout.dialog_normal_guide_add_layer, new GuideShape(), new GuideStyle());
        builder.addStepAtView(a, R.layout.dialog_normal_guide_layer_list, new GuideShape(-10), new GuideStyle());
        builder.show();
        ViewGroup overlay = (ViewGroup) builder.getGuideView();
        assertEquals(activity.getString(R.string.guide_add_layer), ((TextView) overlay.getChildAt(0)).getText());
        // One ACTION_DOWN at (1, 1) is dispatched twice; the overlay is expected to treat a down
        // event alone as a tap.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        overlay.dispatchTouchEvent(down);
        assertEquals(1, overlay.getChildCount());
        assertEquals(activity.getString(R.string.guide_layer_list), ((TextView) overlay.getChildAt(0)).getText());
        overlay.dispatchTouchEvent(down);
        assertNull(builder.getGuideView());
        assertNull(overlay.getParent());
        assertEquals(2, taps[0]);
    }
}
