/*
 * Opens a saved project the way a user does, going from the splash screen through the main list
 * into the editor under Robolectric, and checks that the editor shows one LayerView per project
 * layer. It resets the ProjectManager singleton by reflection, writes a 40 x 20 transparent PNG to
 * the cache directory and registers a project built from it. Each activity is then built from the
 * intent the one before it started.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void tappedSavedProjectOpensInTheEditorWithItsLayers() throws Exception {
        // Nulling the private singleton field makes getInstance build a fresh manager, so projects
        // from earlier tests do not appear in the list.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        Project project = new Project(png.getPath());
        ProjectManager.getInstance().addProject(project);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs two seconds of simulated main-looper time so the splash's posted work runs before
        // its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) main.viewPager.getChildAt(0);
        // Gives the list an exact 480 x 800 size and lays it out now, so that child 0 exists to be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().visible().get();
        ViewGroup layers = edit.findViewById(R.id.tabOverLayer);
        int layerViews = 0;
        // the editor loads its player on a background thread, then adds the layer views
        for (int wait = 0; wait < 100 && layerViews == 0; wait++) {
            // The real sleep gives the background thread time to finish. The looper idle then runs
            // whatever it posted to the main thread. There are at most 100 rounds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int i = 0; i < layers.getChildCount(); i++) {
                layerViews += layers.getChildAt(i) instanceof LayerView ? 1 : 0;
            }
        }
        assertTrue(project.layers.size() > 0);
        // Only LayerView children of tabOverLayer are counted. The loop stops on the first round
        // that finds any, so the count comes from one pass.
        assertEquals(project.layers.size(), layerViews);
        assertTrue(!edit.isFinishing());
    }
}
