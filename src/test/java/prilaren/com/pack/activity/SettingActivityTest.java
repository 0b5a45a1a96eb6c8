package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.manager.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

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

        assertFalse(settings.findViewById(R.id.switchSaveHD).isSelected());
        settings.findViewById(R.id.tabSaveHD).performClick();
        assertTrue(settings.findViewById(R.id.switchSaveHD).isSelected());
        assertTrue(AppSettings.isSaveHD());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.switchSaveHD).isSelected());
        assertFalse(again.findViewById(R.id.switchWatermark).isSelected());
        again.findViewById(R.id.tabWatermark).performClick();
        assertTrue(again.findViewById(R.id.switchWatermark).isSelected());
        assertTrue(AppSettings.isWatermark() && AppSettings.isSaveHD());
    }

    @Test
    public void tutorialsLinksAndShareHandOnIntents() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(TutorialAdvanceActivity.class.getName(),
                clickAndNext(settings, R.id.tabTutorials).getComponent().getClassName());
        assertEquals(VipActivity.class.getName(), clickAndNext(settings, R.id.tabVip).getComponent().getClassName());

        Intent link = clickAndNext(settings, R.id.tabInstagram);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.instagram.com/", link.getDataString());

        Intent chooser = clickAndNext(settings, R.id.tabShare);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.pic.master"));
    }
}
