/*
 * New Year sale screen. It inflates its view-binding layout, has the base class fill the banner,
 * features, tips and prices, and shows either the domestic block or the global blocks by build
 * flavor. When the config holds a New Year sale, it writes that sale's start and end dates into
 * the limited-time discount text.
 */
package prilaren.com.pack.activity.vip;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.pic.master.R;

import prilaren.com.pack.bean.Config;
import prilaren.com.pack.databinding.ActivityVipNewyearBinding;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BuildFlavor;

/**
 * 新年
 */
public class VipNewYearActivity extends VipBaseActivity {

    private ActivityVipNewyearBinding binding;

    private void refreshViews() {
        setupViews(binding.tvPrice, binding.tvOriginalPrice);

        // Flavor 0 shows only the domestic block, and any other flavor shows both global blocks.
        if (BuildFlavor.getFlavor() == 0) {
            binding.viewDomestic.setVisibility(View.VISIBLE);
            binding.viewGlobal.setVisibility(View.GONE);
            binding.viewGlobalExtra.setVisibility(View.GONE);
        } else {
            binding.viewDomestic.setVisibility(View.GONE);
            binding.viewGlobal.setVisibility(View.VISIBLE);
            binding.viewGlobalExtra.setVisibility(View.VISIBLE);
        }

        Config config = ShopManager.getInstance().getConfig();
        // Without a New Year sale in the config, tvSaleTime keeps its text from the layout.
        if (config.newYearSale != null) {
            String time = config.newYearSale.formatStartTimeNoYear() + " - " + config.newYearSale.formatEndTimeNoYear();
            binding.tvSaleTime.setText(getString(R.string.limited_time_discount, time));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipNewyearBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs after setContentView, since setupViews finds its views by id.
        refreshViews();
    }
}
