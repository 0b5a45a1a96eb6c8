/*
 * Inflates the splash layout and posts one delayed task on its root view; after SPLASH_MILLIS it
 * starts MainActivity and finishes, so back from home does not return here.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import prilaren.com.pack.databinding.ActivitySplashBinding;

/**
 * The launcher: shows the splash screen, then hands on to the home screen.
 */
public class SplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000L;

    private ActivitySplashBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.getRoot().postDelayed(() -> {
            // Skips the hand-on if the user left during the wait.
            if (!isFinishing()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
