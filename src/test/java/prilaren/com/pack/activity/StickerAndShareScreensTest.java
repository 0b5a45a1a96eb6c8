/*
 * Robolectric tests for the result-share screen and the sticker screens: picking within a sticker
 * group, deleting own stickers, and listing or deleting downloaded groups. Each test builds its
 * activity from an Intent, drives it through view clicks, and reads the result through Robolectric
 * shadows. StickerManager.instance and AppSettings.INSTANCE are singletons, so the stickers a test
 * adds or files it creates are state it shares with the activity it starts. Sticker image files
 * are created on disk through stickerFile before the screen is built, because the screens decide
 * what to list from those files.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.StickerManager;

@RunWith(RobolectricTestRunner.class)
public class StickerAndShareScreensTest {

    /**
     * Creates an empty file at the path StickerItem gives for this name. createNewFile returns
     * false when the file already exists, so a file left over from earlier fails the assertion
     * instead of being reused silently.
     */
    private static File stickerFile(String name) throws IOException {
        File file = new File(new StickerItem(name).getImagePath());
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void resultShareShowsTheSavedPictureAndSharesIt() {
        // A 4×4 project is saved first so that the share screen has a stored picture to load for
        // this project id.
        Project project = new Project(4, 4);
        project.saveProject(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false);
        Intent intent = new Intent().putExtra("projectId", project.id).putExtra("toolboxIndex", 0);
        ResultShareActivity share = Robolectric.buildActivity(ResultShareActivity.class, intent).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.ivResult)).getDrawable());

        // Share opens a chooser that wraps the real ACTION_SEND intent, so the send intent is read
        // from the chooser's EXTRA_INTENT before its stream Uri is checked.
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is handed out through the app's FileProvider authority, and its path ends in
        // the project id and result.png.
        assertEquals("com.pic.master.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(project.id + "/result.png"));
    }

    @Test
    public void stickerImageOffersTheGroupOfTheStickerAndReturnsThePickedOne() {
        // Opening on basic-1.png should offer the stickers of that sticker's group, two here, with
        // the opened sticker checked at position 0.
        Intent intent = new Intent().putExtra("projectId", 1L).putExtra("stickerName", "basic-1.png");
        StickerImageActivity image = Robolectric.buildActivity(StickerImageActivity.class, intent).setup().get();
        GridView grid = image.findViewById(R.id.gvStickers);
        assertEquals(2, grid.getCount());
        assertEquals(0, grid.getCheckedItemPosition());

        // Clicking position 1 returns basic-2.png, the second sticker of the same group, with
        // RESULT_OK.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
        assertEquals("basic-2.png", shadowOf(image).getResultIntent().getStringExtra("stickerName"));
    }

    @Test
    public void customAdjustDeletesTheCheckedOwnStickers() throws IOException {
        // Two own stickers are registered, but only mine-2.png gets a file on disk, so the test
        // can tell that deleting removes the file.
        StickerManager.instance.add(new StickerItem("mine-1.png"));
        StickerManager.instance.add(new StickerItem("mine-2.png"));
        File newest = stickerFile("mine-2.png");
        StickerCustomAdjustActivity adjust = Robolectric.buildActivity(StickerCustomAdjustActivity.class).setup().get();
        GridView grid = adjust.findViewById(R.id.gvStickers);
        // Position 0 holds mine-2.png, the sticker added last. Deleting it leaves mine-1.png as
        // the only entry and removes its file.
        grid.setItemChecked(0, true);
        adjust.findViewById(R.id.btnDelete).performClick();
        assertEquals(1, grid.getCount());
        assertEquals("mine-1.png", StickerManager.instance.getStickers().get(0).name);
        assertFalse(newest.exists());

        // Done must still report RESULT_OK after a deletion.
        adjust.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
    }

    @Test
    public void stickerManagerListsDownloadedGroupsToPickOrDelete() throws IOException {
        // Files are created for every sticker of the first configured group, so that group counts
        // as downloaded and is the only row listed.
        for (StickerItem item : AppSettings.INSTANCE.getStickerGroups().get(0).stickers) {
            stickerFile(item.name);
        }
        StickerManagerActivity manager = Robolectric.buildActivity(StickerManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.lvGroups);
        assertEquals(1, list.getCount());
        // Clicking the row returns that group's name, basic, in the stickerGroupName extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("basic", shadowOf(manager).getResultIntent().getStringExtra("stickerGroupName"));

        // The delete button sits in a row view built straight from the adapter. Its click empties
        // the list and removes the sticker files from disk.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        assertEquals(0, list.getCount());
        assertFalse(new File(new StickerItem("basic-1.png").getImagePath()).exists());
    }
}
