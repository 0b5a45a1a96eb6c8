/*
 * Inflates the activity_edit layout through its generated ActivityEditBinding inside a Robolectric
 * activity and checks the root view, its id and one parent-child link. It then detaches a view the
 * binding requires and expects bind to fail with a NullPointerException that names the id of the
 * missing view.
 */
package prilaren.com.pack.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.ViewGroup;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditBindingTest {

    @Test
    public void activityEditInflatesWithEveryViewTheBindingNeeds() {
        // A plain Activity set up by Robolectric supplies the layout inflater and theme used for
        // inflation.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityEditBinding binding = ActivityEditBinding.inflate(activity.getLayoutInflater());
        assertSame(binding.rootView, binding.getRoot());
        assertEquals(R.id.rootView, binding.getRoot().getId());
        assertSame(binding.tabContent, binding.tabOverLayer.getParent());

        ((ViewGroup) binding.llTest.getParent()).removeView(binding.llTest);
        try {
            ActivityEditBinding.bind(binding.getRoot());
            fail();
        } catch (NullPointerException e) {
            // The message ends with the resource name of the id that was not found, which
            // identifies the missing view.
            assertTrue(e.getMessage().endsWith(":id/llTest"));
        }
    }
}
