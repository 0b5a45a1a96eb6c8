package prilaren.com.pack.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import com.pic.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import prilaren.com.pack.dialog.freelimit.FreeLimitDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tipsButtonRunsItsCallbackElseCloses() {
        TipsDialog dialog = new TipsDialog(activity, null, "msg", "Cancel", "OK");
        boolean[] confirmed = {false};
        dialog.setConfirmCallback(() -> confirmed[0] = true);
        dialog.show();
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(confirmed[0]);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoApplyingProgressFillsOverTheDurationUpToTheCap() {
        AutoApplyingDialog dialog = new AutoApplyingDialog(activity, "Applying", 8000L, 90L);
        dialog.show();
        ProgressBar bar = dialog.findViewById(R.id.pbProgress);
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(45, bar.getProgress());
        ShadowLooper.idleMainLooper(10000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(90, bar.getProgress());
    }

    @Test
    public void freeLimitShowsOncePerActivityAndContinuesOnClose() {
        boolean[] continued = {false};
        assertTrue(FreeLimitDialog.showWithCallback(activity, d -> continued[0] = true));
        assertFalse(FreeLimitDialog.checkAndShow(activity));
        assertTrue(FreeLimitDialog.isShowing(activity));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(continued[0]);
        assertFalse(FreeLimitDialog.isShowing(activity));
    }
}
