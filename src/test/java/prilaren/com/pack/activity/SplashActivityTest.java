/*
 * Robolectric test that launches SplashActivity through its full lifecycle and checks the first
 * screen it shows. It checks that the hint text view holds the splash_hint string and that the
 * rl_snow view is on screen.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pic.master.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.tvHint);
        assertEquals(activity.getString(R.string.splash_hint), hint.getText().toString());
        assertTrue(activity.findViewById(R.id.rl_snow).isShown());
    }
}
