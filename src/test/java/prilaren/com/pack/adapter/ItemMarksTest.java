/*
 * Robolectric tests that bind single rows of EffectListAdapter and SkyFilterListAdapter and check
 * their lock and download marks. The effect test also checks how a tap and a cleared selection
 * move the selected position.
 */
package prilaren.com.pack.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.utils.download.DownloadState;

@RunWith(RobolectricTestRunner.class)
public class ItemMarksTest {

    private static <T> ItemListAdapter.Holder bound(ItemListAdapter<T> adapter, int position) {
        // Each call makes a new holder with view type 0 under a throwaway FrameLayout parent, so a
        // row's visibility is never left over from binding another position.
        ItemListAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void aLockedEffectShowsItsLockAndATapSelectsIt() {
        Effect pro = new Effect(7, "Pro", "pro", "pro.webp", 1, true, 0.5f, null);
        List<Effect> picked = new ArrayList<>();
        EffectListAdapter adapter = new EffectListAdapter(RuntimeEnvironment.getApplication(), 2);
        adapter.setOnEffectClick(picked::add);
        // The built-in original effect sits at position 0 and the Pro effect at position 1.
        adapter.setEffects(Arrays.asList(Effect.originalGlitch, pro));

        assertEquals(2, adapter.getItemCount());
        // The original shows no lock and the Pro effect shows its lock.
        assertEquals(View.GONE, bound(adapter, 0).ivLock.getVisibility());
        assertEquals(View.VISIBLE, bound(adapter, 1).ivLock.getVisibility());

        // A click hands the effect to the callback and moves the selection to position 1.
        adapter.onItemClick(pro, 1);
        assertEquals(Arrays.asList(pro), picked);
        assertEquals(1, adapter.getSelectedPosition());
        // Clearing the selected effect puts the selection back on position 0, the original entry.
        adapter.setSelectedEffect(null);
        assertEquals(0, adapter.getSelectedPosition());
    }

    @Test
    public void aSkyFilterNotYetDownloadedShowsTheDownloadMark() {
        // The FAIL download state counts as not downloaded, so row 1 shows the download mark and
        // the original row does not.
        SkyFilter fresh = new SkyFilter(5, "dusk", "Dusk", "dusk.webp", 0, null, DownloadState.FAIL);
        SkyFilterListAdapter adapter = new SkyFilterListAdapter();
        adapter.setFilters(Arrays.asList(SkyFilter.original, fresh));

        assertEquals(View.GONE, bound(adapter, 0).ivDownload.getVisibility());
        assertEquals(View.VISIBLE, bound(adapter, 1).ivDownload.getVisibility());
    }
}
