/*
 * Builds the settings screen in onCreate by inflating the view binding and giving each row a click
 * action: open another screen, show a dialog, flip a stored switch or start an outside intent.
 * Both switches show what AppSettings returns, so the display follows the stored flag. The toolbox
 * dialog reorders MainActivity's row list and stores it back after each move. view turns a link
 * string into an ACTION_VIEW intent.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pic.master.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.ui.widget.dialog.OptionDialog;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.adapter.ProTipsListAdapter;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.databinding.ActivitySettingBinding;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.vip.VipManager;

/**
 * The settings screen, opened from the home screen: the purchase page with the pro features and
 * the lifetime sale's prices, the save-in-HD and watermark switches, the output folder, the
 * toolbox's order, the templates page, the tutorials, feedback by mail, the app's social and
 * privacy pages, rating and sharing, and the version.
 */
public class SettingActivity extends Activity {
    /**
     * Set in onCreate before any listener is attached; every click handler reaches its views
     * through it.
     */
    private ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backImage.setOnClickListener(v -> finish());
        // Three rows open the same purchase page with the same arguments.
        binding.vipTab.setOnClickListener(v -> VipActivity.start(this, false));
        binding.vipEventTab.setOnClickListener(v -> VipActivity.start(this, false));
        binding.proInfoTab.setOnClickListener(v -> VipActivity.start(this, false));
        // The old price is looked up by the one-time product id; the sale price is picked by
        // whether VipManager counts the user's region as developed.
        binding.oldPriceText.setText(BillingManager.getPrice("com.pic.master.onetimepurchase"));
        binding.salePriceText.setText(BillingManager.getOneTimeSalePrice(VipManager.getInstance().isDevelopedRegion()));
        // Without a layout manager RecyclerView lays out no rows; the adapter reads the feature
        // list from the given asset path.
        binding.proTipsList.setLayoutManager(new LinearLayoutManager(this));
        binding.proTipsList.setAdapter(new ProTipsListAdapter(this, "config/vip_features.json"));

        // A tap on the row inverts the stored flag, then re-reads it for the switch, so the switch
        // shows whatever AppSettings now returns.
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

        // Only shows the output folder path; nothing here changes it.
        binding.outputTab.setOnClickListener(v -> new TipsDialog(this, getString(R.string.settings_output),
                getString(R.string.settings_output_dir, FileUtil.getOutputDir().getPath()), getString(R.string.ok)).show());
        binding.toolboxReorderTab.setOnClickListener(v -> showToolboxOrder());
        // If MainActivity is already in the task, CLEAR_TOP closes the screens above it, this one
        // among them; EXTRA_PAGE asks it for the templates page.
        binding.templatesTab.setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)
                .putExtra(MainActivity.EXTRA_PAGE, MainActivity.PAGE_TEMPLATES).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        // A mailto: URI with ACTION_SENDTO limits the choice to mail apps.
        binding.feedbackTab.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.settings_feedback_mail)))));
        // The privacy and store links are format strings filled with this package's name.
        binding.privacyOptTab.setOnClickListener(v -> view(getString(R.string.settings_url_privacy, getPackageName())));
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

        // The catch leaves the version text as laid out.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.appVersionText.setText(getString(R.string.settings_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // this app's own package is always installed
        }
    }

    /**
     * The home toolbox's entries; a tap moves one up a place, and the toolbox page keeps the order.
     */
    private void showToolboxOrder() {
        // names is built in step with rows, so names[i] is the label of rows.get(i).
        List<int[]> rows = MainActivity.toolboxRows();
        String[] names = new String[rows.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = MainActivity.toolboxName(this, rows.get(i));
        }
        OptionDialog dialog = new OptionDialog(this, names, null).title(getString(R.string.settings_reorder_tips));
        dialog.setOnItemClickListener((list, item, position, id) -> {
            // Position 0 is already first, so a tap there does nothing. Example: tapping position
            // 2 of A, B, C swaps it with the entry above, giving A, C, B in both rows and names.
            if (position > 0) {
                Collections.swap(rows, position, position - 1);
                // the sheet lists a view of names
                Collections.swap(Arrays.asList(names), position, position - 1);
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                // The order is stored after every single move, not when the dialog closes.
                MainActivity.keepToolboxOrder(rows);
            }
        });
        dialog.show();
    }

    /**
     * Hands the link to whichever app handles ACTION_VIEW for it.
     */
    private void view(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
