package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import javax.imageio.ImageIO;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.StickerEditLayout;

@RunWith(RobolectricTestRunner.class)
public class EditProItemsTest {
    private EditActivity edit;
    private Project project;

    @After
    public void unpaid() throws Exception {
        owned().clear();
    }

    /** The billing stand-in sells nothing; a test marks a plan as bought. */
    @SuppressWarnings("unchecked")
    private static Set<String> owned() throws Exception {
        Field field = BillingManager.class.getDeclaredField("owned");
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }

    private void open() throws Exception {
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        project = new Project(png.getPath());
        ProjectManager.getInstance().addProject(project);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.viewPager.getChildAt(0);
        layout(list);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        edit = Robolectric.buildActivity(EditActivity.class, open).setup().visible().get();
        ViewGroup layers = edit.findViewById(R.id.tabOverLayer);
        for (int wait = 0; wait < 100 && !(layers.getChildCount() > 0 && layers.getChildAt(0) instanceof LayerView); wait++) {
            Thread.sleep(20);
            idle(200);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private void tap(int id) {
        idle(600);
        edit.findViewById(id).performClick();
        idle(600);
    }

    private Layer layer() throws Exception {
        Field f = EditActivity.class.getDeclaredField("layerView");
        f.setAccessible(true);
        LayerView view = (LayerView) f.get(edit);
        return view == null ? null : view.getLayer();
    }

    @Test
    public void proFilterIsKeptOnlyOncePaid() throws Exception {
        open();
        tap(R.id.btnEffects);
        tap(R.id.btnFilters);
        RecyclerView list = edit.findViewById(R.id.rvList);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(600);
        assertEquals(2, layer().filter.id);

        // unpaid: the tick opens the purchase page and the filter menu stays open
        tap(R.id.btnSubDone);
        assertEquals(VipActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSubDone).getVisibility());

        // paid: the tick keeps the filter and closes the menu
        owned().add("com.pic.master.yearlysubscription");
        tap(R.id.btnSubDone);
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(2, layer().filter.id);
    }

    @Test
    public void stickersLoadOffTheMainThreadAndAProStickerNeedsThePurchase() throws Exception {
        open();
        AppSettings.INSTANCE.stickersLoaded = false;
        edit.findViewById(R.id.btnStickers).performClick();
        // the loading dialog waits for the sticker catalogue on a worker (2.4 s of real sleep): on
        // the main thread these 2.1 s would run the whole wait and its loading
        idle(2100);
        assertFalse(AppSettings.INSTANCE.stickersLoaded);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Field field = EditActivity.class.getDeclaredField("stickerEditLayout");
        field.setAccessible(true);
        for (int wait = 0; wait < 100 && field.get(edit) == null; wait++) {
            Thread.sleep(50);
            idle(500);
        }
        StickerEditLayout stickers = (StickerEditLayout) field.get(edit);
        StickerItem pro = AppSettings.INSTANCE.getSticker("basic-2.png");
        int before = project.layers.size();

        stickers.listener.onStickerSelected(pro);
        idle(500);
        assertEquals(VipActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, project.layers.size());

        owned().add("com.pic.master.yearlysubscription");
        stickers.listener.onStickerSelected(pro);
        for (int wait = 0; wait < 50 && project.layers.size() == before; wait++) {
            Thread.sleep(20);
            idle(200);
        }
        assertEquals("basic-2.png", ((ImageLayer) project.layers.get(before)).stickerName);
        assertFalse(edit.isFinishing());
    }
}
