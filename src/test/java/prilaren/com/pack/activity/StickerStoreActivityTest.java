/*
 * Robolectric tests for StickerStoreActivity, a pager of three RecyclerView pages held in its
 * pages list. Index 0 is the filter packs, index 1 the sticker groups and index 2 the other shop
 * packs. The tests lay a page out by hand with firstItem, then check the row texts, tab switching,
 * the pro button, and what a click on a locked pack or on a sticker group does. Results and
 * started activities are read through Robolectric shadows.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.view.NoScrollViewPager;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreActivityTest {

    /**
     * A RecyclerView creates item views only during layout. This measures and lays the page out at
     * a fixed 480×800 and returns child 0, the first adapter item.
     */
    static View firstItem(RecyclerView page) {
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        return page.getChildAt(0);
    }

    @Test
    public void tabsPageOverTheShopPacksWithTheirLockState() {
        StickerStoreActivity shop = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        // The first filter pack is expected to be named Filters and shown as Locked.
        View item = firstItem(shop.pages.get(0));
        assertEquals("Filters", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Locked", ((TextView) item.findViewById(R.id.tvState)).getText().toString());

        // The Others tab moves the pager to page 2, selects its own tab and deselects the Filters
        // tab.
        shop.findViewById(R.id.tvOthers).performClick();
        assertEquals(2, ((NoScrollViewPager) shop.findViewById(R.id.pageFragment)).getCurrentItem());
        assertTrue(shop.findViewById(R.id.tvOthers).isSelected());
        assertFalse(shop.findViewById(R.id.tvFilters).isSelected());

        // Join Pro starts VipActivity.
        shop.findViewById(R.id.tvJoinPro).performClick();
        assertEquals(VipActivity.class.getName(),
                Shadows.shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedPackOpensThePurchasePageNamingIt() {
        StickerStoreActivity shop = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        // A locked pack opens VipActivity with the pack's name in the name extra, and the store
        // stays open beneath it.
        firstItem(shop.pages.get(0)).performClick();
        Intent purchase = Shadows.shadowOf(shop).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("Filters", purchase.getStringExtra("name"));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void othersListTheShopPacksThatAreNotFilters() {
        StickerStoreActivity shop = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        RecyclerView others = shop.pages.get(2);
        // The Others page lists every shop pack except two, so its count is the shop list size
        // minus 2. Art comes first.
        assertEquals(ShopManager.getInstance().getShops().size() - 2, others.getAdapter().getItemCount());
        assertEquals("Art", ((TextView) firstItem(others).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void opensOnTheStickerGroupsAndReturnsThePickedOne() {
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        // The store opens on page 1, the sticker groups, and the first group there is basic.
        assertEquals(1, ((NoScrollViewPager) store.findViewById(R.id.pageFragment)).getCurrentItem());
        View group = firstItem(store.pages.get(1));
        assertEquals("basic", ((TextView) group.findViewById(R.id.tvName)).getText().toString());

        // Picking a group returns its name in stickerGroupName with RESULT_OK and finishes the
        // store, unlike a locked pack.
        group.performClick();
        ShadowActivity shadow = Shadows.shadowOf(store);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("basic", shadow.getResultIntent().getStringExtra("stickerGroupName"));
        assertTrue(store.isFinishing());
    }
}
