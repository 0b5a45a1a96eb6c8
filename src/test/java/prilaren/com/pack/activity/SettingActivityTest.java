/*
 * Robolectric tests open the settings screen, sometimes from the home screen's settings button,
 * and click its rows. They check the next started intent, the dialogs shown, and state read back
 * through AppSettings and the home screen. Switch states persist: a fresh SettingActivity shows
 * what an earlier one set, and home shows a reordered toolbox after resuming.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.ShopManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Idles the looper so posted work finishes, then pops the next started intent, which is null
     * if none was started.
     */
    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsOpenFromHomeShowTheVersionAndKeepTheSwitches() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = clickAndNext(home, R.id.ivSetting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tvAppVersion)).getText().toString());

        // Saving in HD starts off. Tapping the row, rather than the switch, flips it and stores it
        // in AppSettings.
        assertFalse(settings.findViewById(R.id.switchSaveHD).isSelected());
        settings.findViewById(R.id.tabSaveHD).performClick();
        assertTrue(settings.findViewById(R.id.switchSaveHD).isSelected());
        assertTrue(AppSettings.isSaveHD());

        // A second screen built without an intent must still show HD on. This proves the state is
        // read back from the setting, not kept on the first instance.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.switchSaveHD).isSelected());
        assertFalse(again.findViewById(R.id.switchWatermark).isSelected());
        again.findViewById(R.id.tabWatermark).performClick();
        assertTrue(again.findViewById(R.id.switchWatermark).isSelected());
        // Turning the watermark on leaves HD on, so the two settings are stored independently.
        assertTrue(AppSettings.isWatermark() && AppSettings.isSaveHD());
    }

    @Test
    public void tutorialsLinksAndShareHandOnIntents() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each row starts one intent. Because clickAndNext pops it, the next row's check sees only
        // its own intent.
        assertEquals(TutorialAdvanceActivity.class.getName(),
                clickAndNext(settings, R.id.tabTutorials).getComponent().getClassName());
        assertEquals(VipActivity.class.getName(), clickAndNext(settings, R.id.tabVip).getComponent().getClassName());

        // External links are ACTION_VIEW intents with the page as their data.
        Intent link = clickAndNext(settings, R.id.tabInstagram);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.instagram.com/", link.getDataString());

        // Feedback uses ACTION_SENDTO with a mailto URI.
        Intent mail = clickAndNext(settings, R.id.tabFeedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        Intent privacy = clickAndNext(settings, R.id.tabPrivacyOpt);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://play.google.com/store/apps/datasafety?id=com.pic.master", privacy.getDataString());

        Intent chooser = clickAndNext(settings, R.id.tabShare);
        // Share is wrapped in a chooser. The ACTION_SEND intent sits in EXTRA_INTENT, and its text
        // ends with a query naming the app's package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.pic.master"));
    }

    @Test
    public void proTipsListTheProFeaturesAndTheSaleRowHasTheStandInsPrices() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView tips = settings.findViewById(R.id.rvProTips);
        // The list has one tip per feature listed by ShopManager.
        assertEquals(ShopManager.getInstance().getFeatures().size(), tips.getAdapter().getItemCount());
        assertEquals("$29.99", ((TextView) settings.findViewById(R.id.tvOldPrice)).getText().toString());
        assertEquals("$6.99", ((TextView) settings.findViewById(R.id.tvSalePrice)).getText().toString());
    }

    @Test
    public void outputShowsTheFolderTheHomeSaveWritesTo() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tabOutput).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // The output dialog must name the folder inside the public Pictures directory that the
        // home screen saves to.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pic Master");
        assertTrue(((TextView) tips.findViewById(R.id.tvContent)).getText().toString().contains(pictures.getPath()));
    }

    @Test
    public void toolboxReorderMovesAnEntryUpAndTheHomeToolboxKeepsIt() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                clickAndNext(home.get(), R.id.ivSetting)).setup().get();
        settings.findViewById(R.id.tabToolboxReorder).performClick();
        ListView entries = ShadowDialog.getLatestDialog().findViewById(R.id.lvItems);
        String third = entries.getAdapter().getItem(2).toString();
        // Clicking the third entry moves it up one place, so its text becomes item 1.
        entries.performItemClick(null, 2, 2);
        assertEquals(third, entries.getAdapter().getItem(1).toString());

        // Pausing and resuming home makes it show the stored toolbox order.
        home.pause().resume();
        RecyclerView toolbox = home.get().rvToolbox;
        // The list is measured and laid out by hand at 480 x 800 so that its children exist to be
        // read.
        toolbox.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        toolbox.layout(0, 0, 480, 800);
        assertEquals(third, ((TextView) toolbox.getChildAt(1)).getText().toString());
    }

    @Test
    public void templatesOpensTheHomeTemplatesPage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The Templates row starts home with an intent that opens page 2 and selects the third
        // tab.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, clickAndNext(settings, R.id.tabTemplates)).setup().get();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertTrue(home.tvList.get(2).isSelected());
    }
}
