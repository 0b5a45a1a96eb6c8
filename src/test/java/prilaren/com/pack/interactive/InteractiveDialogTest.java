/*
 * Drives an InteractiveDialog built from a two-step Interactive: step 0 has one tip, step 1 has
 * two. The tests set steps and sub steps, swap the next listener, send touches through touchLayer,
 * and show and hide the dialog in a container. They check the next button, the tip text, the step
 * indexes and whether touches are passed on.
 */
package prilaren.com.pack.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InteractiveDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private InteractiveDialog newDialog() {
        Interactive interactive = new Interactive();
        interactive.id = 3;
        // Steps are lists of tip strings, so a step and sub step pair indexes into this nested
        // list.
        interactive.steps = Arrays.asList(Collections.singletonList("first"), Arrays.asList("second a", "second b"));
        return new InteractiveDialog(activity, interactive);
    }

    @Test
    public void stepListenersReplaceTheLastStepsAndAMissingStepThrows() {
        InteractiveDialog dialog = newDialog();
        int[] runs = new int[2];
        dialog.setStep(0, 0, false);
        dialog.setOnNextListener(() -> runs[0]++);
        // Step 1, sub step 1 is the final tip, and the next button is hidden there.
        dialog.setStep(1, 1, false);
        View next = dialog.findViewById(R.id.tvNext);
        assertEquals(View.GONE, next.getVisibility());
        // Setting the listener again replaces the earlier one, so the click below runs only
        // runs[1].
        dialog.setOnNextListener(() -> runs[1]++);
        // performClick fires the listener even though the view is GONE.
        next.performClick();
        assertEquals(0, runs[0]);
        assertEquals(1, runs[1]);
        assertEquals("second b", ((TextView) dialog.findViewById(R.id.tvTip)).getText().toString());
        assertEquals(1, dialog.getStep());
        try {
            // Step 0 has only one tip, so sub step 1 is out of range. The throw leaves the sub
            // step at its old value, 1.
            dialog.setStep(0, 1, false);
            throw new AssertionError("step (0, 1) does not exist");
        } catch (IndexOutOfBoundsException expected) {
            assertEquals(1, dialog.getSubStep());
        }
    }

    @Test
    public void touchesGoToTheTargetUnlessInteractionIsOff() {
        InteractiveDialog dialog = newDialog();
        dialog.setStep(0, 0, false);
        int[] touches = {0};
        // The listener counts each event and always reports it as handled.
        dialog.setTouchListener(new View(activity), event -> ++touches[0] > 0);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertTrue(dialog.touchLayer.dispatchTouchEvent(down));
        dialog.setInteractionEnabled(false);
        // With interaction off, touchLayer does not handle the event and does not pass it on, so
        // the count stays at 1.
        assertFalse(dialog.touchLayer.dispatchTouchEvent(down));
        assertEquals(1, touches[0]);
    }

    @Test
    public void shownAgainAfterItsTimeInTheScreenItHasItsTip() {
        InteractiveDialog dialog = newDialog();
        dialog.setStep(0, 0, false);
        FrameLayout container = new FrameLayout(activity);
        // Showing the dialog in a container and hiding it there must not lose its tip: the normal
        // show that follows still displays the tip of step 0.
        dialog.showIn(container);
        dialog.hideIn(container);
        dialog.show();
        assertEquals("first", ((TextView) dialog.findViewById(R.id.tvTip)).getText().toString());
    }
}
