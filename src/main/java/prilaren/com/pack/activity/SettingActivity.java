package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.pic.master.R;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.databinding.ActivitySettingBinding;
import prilaren.com.pack.manager.AppSettings;

/**
 * The settings screen, opened from the home screen: the purchase page, the save-in-HD and
 * watermark switches, the tutorials, the app's social pages, rating and sharing, and the version.
 */
public class SettingActivity extends Activity {
    private ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backImage.setOnClickListener(v -> finish());
        binding.vipTab.setOnClickListener(v -> VipActivity.start(this, false));
        binding.vipEventTab.setOnClickListener(v -> VipActivity.start(this, false));
        binding.proInfoTab.setOnClickListener(v -> VipActivity.start(this, false));

        binding.saveHdSwitch.setSelected(AppSettings.isSaveHD());
        binding.saveHdTab.setOnClickListener(v -> {
            AppSettings.setSaveHD(!AppSettings.isSaveHD());
            binding.saveHdSwitch.setSelected(AppSettings.isSaveHD());
        });
        binding.watermarkSwitch.setSelected(AppSettings.isWatermark());
        binding.watermarkTab.setOnClickListener(v -> {
            AppSettings.setWatermark(!AppSettings.isWatermark());
            binding.watermarkSwitch.setSelected(AppSettings.isWatermark());
        });

        binding.tutorialsTab.setOnClickListener(v -> startActivity(new Intent(this, TutorialAdvanceActivity.class)));
        binding.instagramTab.setOnClickListener(v -> view(getString(R.string.settings_url_instagram)));
        binding.pinterestTab.setOnClickListener(v -> view(getString(R.string.settings_url_pinterest)));
        binding.youtubeTab.setOnClickListener(v -> view(getString(R.string.settings_url_youtube)));
        binding.rateUsTab.setOnClickListener(v -> view(getString(R.string.settings_url_store, getPackageName())));
        binding.shareTab.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_url_store, getPackageName()));
            startActivity(Intent.createChooser(send, getString(R.string.settings_share)));
        });

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.appVersionText.setText(getString(R.string.settings_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // this app's own package is always installed
        }
    }

    private void view(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
