/*
 * Robolectric tests of a project's life on disk through ProjectManager: creating it from a PNG,
 * saving, reloading, duplicating and deleting it, then exporting it as a zipped template and
 * rebuilding a project from that template. png writes a blank ARGB image to the cache with ImageIO
 * and returns its path. reloadedManager nulls the ProjectManager singleton field, so each lookup
 * checks what a newly created manager finds.
 */
package prilaren.com.pack.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.manager.ProjectManager;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    private static String png(int width, int height) throws Exception {
        // Every call writes to the same src.png, replacing the previous image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.getPath();
    }

    private static ProjectManager reloadedManager() throws Exception {
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ProjectManager.getInstance();
    }

    @Test
    public void projectIsSavedListedDuplicatedAndDeleted() throws Exception {
        Project project = new Project(png(40, 20));
        // A 40 by 20 source gives a width-to-height ratio of 2 (within 0.01) and a single starting
        // layer.
        assertEquals(2f, project.width / (float) project.height, 0.01f);
        assertEquals(1, project.layers.size());
        ProjectManager.getInstance().addProject(project);
        // Saving writes the file at getImagePath, and the width stays 40.
        project.saveProject(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), false);
        assertTrue(new File(project.getImagePath()).exists());
        assertEquals(40, project.width);

        // A fresh manager still finds the project by id, with an ImageLayer first and a width of
        // 40.
        Project loaded = reloadedManager().getProject(project.id);
        assertNotNull(loaded);
        assertTrue(loaded.layers.get(0) instanceof ImageLayer);
        assertEquals(40, loaded.width);

        Project copy = loaded.duplicateProject();
        // The duplicate gets a new id and its own result.png under its root folder.
        assertNotEquals(project.id, copy.id);
        assertTrue(new File(copy.getRootPath(), "result.png").exists());
        // the copy's saved info.json names the copy, so a reload finds it under its own id
        assertEquals(copy.id, reloadedManager().getProject(copy.id).id);

        // Deleting the copy removes its folder, a fresh manager no longer finds it, and the
        // original stays listed.
        copy.deleteProject();
        assertFalse(new File(copy.getRootPath()).exists());
        assertNull(reloadedManager().getProject(copy.id));
        assertNotNull(ProjectManager.getInstance().getProject(project.id));
    }

    @Test
    public void exportedTemplateMakesAProjectWithOneLayerPerTemplateLayer() throws Exception {
        String image = png(30, 30);
        Project project = new Project(image);
        TextLayer text = project.addTextLayer(image);
        text.text = "Hi";
        // The alpha byte 0x0A is low, so the color checks that alpha survives export and rebuild.
        text.color = 0x0A123456;
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tpl");
        dir.mkdirs();
        // The path gets a trailing separator. The export leaves tpl.zip next to the folder and
        // removes the folder itself.
        project.export2Template(dir.getPath() + "/");
        File zip = new File(dir.getParent(), "tpl.zip");
        assertTrue(zip.exists());
        assertFalse(dir.exists());

        File unzipped = new File(dir.getParent(), "unzipped");
        assertTrue(FileUtils.unzip(zip.getPath(), unzipped.getPath()));
        // base.json in the unzipped folder is read as a Template, with one template layer for each
        // of the two project layers.
        Template template = JsonUtil.readValue(FileUtils.readFile(new File(unzipped, "base.json").getPath()), Template.class);
        assertEquals(2, template.templateLayers.size());

        // The rebuilt project has the image layer first and the text layer second. The text layer
        // keeps its text and color, and its image file exists under the new project's id.
        Project fromTemplate = new Project(template, unzipped.getPath());
        assertEquals(2, fromTemplate.layers.size());
        assertTrue(fromTemplate.layers.get(0) instanceof ImageLayer);
        TextLayer textCopy = (TextLayer) fromTemplate.layers.get(1);
        assertEquals("Hi", textCopy.text);
        assertEquals(0x0A123456, textCopy.color);
        assertTrue(new File(textCopy.getImagePath(fromTemplate.id)).exists());
    }
}
