package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.view.NoScrollViewPager;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void tabsPageOverTheShopPacksWithTheirLockState() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        RecyclerView filters = shop.pages.get(0);
        filters.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 480, 800);
        assertEquals(1, filters.getChildCount());
        View item = filters.getChildAt(0);
        assertEquals("Filters", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Locked", ((TextView) item.findViewById(R.id.tvState)).getText().toString());
        assertEquals(0, shop.pages.get(1).getAdapter().getItemCount());

        shop.findViewById(R.id.tvOthers).performClick();
        assertEquals(2, ((NoScrollViewPager) shop.findViewById(R.id.pageFragment)).getCurrentItem());
        assertTrue(shop.findViewById(R.id.tvOthers).isSelected());
        assertFalse(shop.findViewById(R.id.tvFilters).isSelected());

        shop.findViewById(R.id.tvJoinPro).performClick();
        assertEquals(VipActivity.class.getName(),
                Shadows.shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
