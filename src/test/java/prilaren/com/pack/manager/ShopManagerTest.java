/*
 * Loads the bundled JSON config lists through the ShopManager singleton and checks one known field
 * in each. The first test also reads frames.json straight from assets with JsonUtil and checks the
 * static collage template groups. The second checks that a filter's show state follows its state
 * field and that shop item 4 is not unlocked with no purchase made.
 */
package prilaren.com.pack.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilaren.com.pack.bean.ArtType;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.video.gpuimage.BlendMode;

@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {

    @Test
    public void everyConfigListParses() throws Exception {
        ShopManager shop = ShopManager.getInstance();
        // Each check reads the first entry of a group or list, so it depends on the order of
        // entries in the config files.
        Filter filter = shop.getFilterGroups().get(0).filters.get(0);
        assertEquals("retro1.png", filter.lutImage);
        assertEquals(BitmapUtil.ScaleType.CENTER_CROP, filter.scaleType);
        assertEquals("sunset1", shop.getSkyFilterGroups().get(0).skyFilters.get(0).name);
        assertEquals("Soft", shop.getWatercolors().get(0).name);
        assertEquals(1, shop.getExposures().get(0).adjustMode);
        assertEquals(ArtType.Cartoon_1, shop.getArtStyleGroups().get(0).artStyles.get(0).getType());
        assertEquals("dots.zip", shop.getBrushById(1).zipPath);
        // An id that no brush has gives null rather than throwing.
        assertNull(shop.getBrushById(99));
        assertEquals("heart.png", shop.getDoodleGroups().get(0).doodles.get(0).images.get(0));
        assertEquals(2.5f, shop.getEffectGroups().get(0).effects.get(0).getShowTime(), 0.001f);
        assertEquals(BlendMode.NORMAL, shop.getBlends().get(0).blendMode);
        // Index 1, the second canvas size, is the one checked here.
        assertEquals(1, shop.getCanvasSizes().get(1).shapeType);
        assertEquals("com.pic.master.filters", shop.getShop(4).sku);

        // Frames are read from assets and parsed directly, not through ShopManager.
        String frames = FileUtils.readToString(RuntimeEnvironment.getApplication().getAssets().open("config/frames.json"));
        assertEquals(20, JsonUtil.readValue(frames, Frame[].class)[0].point.left);

        assertEquals("grid2", TemplateGroup.collageTemplateGroup.items.get(0).name);
        assertEquals(2, TemplateGroup.featuredCollageLayouts.get(0).layers.size());
    }

    @Test
    public void lockedItemsStayLockedWithoutPurchase() {
        // Works on a copy made with the copy constructor, so changing state here leaves the filter
        // held by ShopManager as it was.
        Filter filter = new Filter(ShopManager.getInstance().getFilterGroups().get(0).filters.get(0));
        filter.state = 1;
        assertEquals(1, filter.getShowState());
        filter.state = 0;
        assertEquals(0, filter.getShowState());
        // Item 4 must exist, and it must report locked when nothing has been bought.
        assertTrue(ShopManager.getInstance().getShop(4) != null && !ShopManager.getInstance().getShop(4).isUnlock());
    }
}
