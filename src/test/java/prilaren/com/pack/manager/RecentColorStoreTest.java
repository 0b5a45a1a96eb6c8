/*
 * Adds colours to the RecentColorStore singleton and checks both the in-memory list and the
 * comma-joined string the store writes to its SharedPreferences.
 */
package prilaren.com.pack.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentColorStoreTest {

    @Test
    public void keepsTheFiveNewestDistinctColoursAcrossLaunches() {
        RecentColorStore store = RecentColorStore.getInstance();
        // Trace: after 1 to 6, the newest five are 6, 5, 4, 3, 2. Adding 3 again moves it to the
        // front instead of repeating it, which gives 3, 6, 5, 4, 2.
        for (int color : new int[]{1, 2, 3, 4, 5, 6, 3}) {
            store.add(color);
        }
        assertArrayEquals(new int[]{3, 6, 5, 4, 2}, store.getColors());
        // The list is written newest first under key "colors" in the preference file named
        // RecentColorStore, which keeps it across launches.
        assertEquals("3,6,5,4,2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("RecentColorStore", Context.MODE_PRIVATE).getString("colors", ""));
    }
}
