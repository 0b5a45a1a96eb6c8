package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import prilaren.com.pack.databinding.ActivitySplashBinding;

/**
 * The launcher: shows the splash screen.
 */
public class SplashActivity extends Activity {

    private ActivitySplashBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
