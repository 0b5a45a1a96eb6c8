/*
 * Sorts ShopManager's packs by FILTER_SHOPS into filter and other lists, builds one RecyclerView
 * per page (filters, sticker groups, others) in that order, and shows them through a ViewPager
 * whose tabs map to pages by index. selectTab keeps the tab highlight and pager in step; onCreate
 * opens on page 1. Both item adapters end in pick, which returns RESULT_OK with the chosen extra
 * and closes; a locked pack for a non-VIP opens VipActivity instead.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.databinding.ActivityShopBinding;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.ShopManager;

/**
 * The store: three tabs (filters, stickers, others); filters and others list the shop packs, each
 * with its lock state; stickers lists the sticker groups. A tap on a group returns its name as
 * "stickerGroupName", on a pack its id as "shopId" (a locked pack opens the purchase page). The
 * editor's sticker panel opens it on the stickers tab.
 */
public class StickerStoreActivity extends Activity {
    /** The packs of the filter beans: Filter (4) and SkyFilter (6). */
    private static final List<Integer> FILTER_SHOPS = Arrays.asList(4, 6);

    private ActivityShopBinding binding;
    /**
     * Indexed like pages: tab i selects page i.
     */
    private List<TextView> tabs;
    /**
     * Built once in onCreate and handed out by ShopPagerAdapter, which never creates pages of its
     * own.
     */
    final List<RecyclerView> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShopBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backImage.setOnClickListener(v -> finish());
        binding.joinProText.setOnClickListener(v -> VipActivity.start(this, false));
        binding.joinProEventTab.setOnClickListener(v -> VipActivity.start(this, false));

        // No shop pack is a sticker pack: the stickers page lists the sticker groups.
        List<Shop> filters = new ArrayList<>();
        List<Shop> others = new ArrayList<>();
        // Any pack whose id is not in FILTER_SHOPS lands on the others page.
        for (Shop shop : ShopManager.getInstance().getShops()) {
            (FILTER_SHOPS.contains(shop.id) ? filters : others).add(shop);
        }
        // The order of this list fixes page indexes 0, 1 and 2, which tabs and selectTab(1) rely
        // on.
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new ShopAdapter(filters),
                new StickerGroupAdapter(AppSettings.INSTANCE.getStickerGroups()), new ShopAdapter(others))) {
            RecyclerView page = new RecyclerView(this);
            page.setLayoutManager(new LinearLayoutManager(this));
            page.setAdapter(adapter);
            pages.add(page);
        }
        binding.pageViewPager.setAdapter(new ShopPagerAdapter());

        tabs = Arrays.asList(binding.filtersText, binding.stickersText, binding.othersText);
        for (int i = 0; i < tabs.size(); i++) {
            // A per-iteration copy of i for the lambda to capture.
            int page = i;
            tabs.get(i).setOnClickListener(v -> selectTab(page));
        }
        // Page 1 is the stickers page; the false argument switches without the slide animation.
        selectTab(1);
    }

    private void selectTab(int page) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == page);
        }
        binding.pageViewPager.setCurrentItem(page, false);
    }

    /** Back to the editor with what was picked: a sticker group or a shop pack. */
    private void pick(Intent pack) {
        // The Intent carries one extra, either "stickerGroupName" or "shopId".
        setResult(RESULT_OK, pack);
        finish();
    }

    private class ShopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a view is its own key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // destroyItem only detaches the page, so the same RecyclerView is added back when it
            // returns.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Each pack with its thumbnail, name and lock state.
     */
    private class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Shop> shops;

        ShopAdapter(List<Shop> shops) {
            this.shops = shops;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Shop shop = shops.get(position);
            View item = holder.itemView;
            shop.loadThumbnail(item.findViewById(R.id.ivThumbnail));
            ((TextView) item.findViewById(R.id.tvName)).setText(shop.getLocalizedName());
            // the state labels follow the show states 0..5; the last one is "unlocked"
            String[] states = item.getResources().getStringArray(R.array.shop_states);
            ((TextView) item.findViewById(R.id.tvState)).setText(shop.isUnlock() ? states[5] : states[shop.getShowState()]);
            item.setOnClickListener(v -> {
                // The purchase page opens only when the user is not VIP, the pack is locked and
                // its show state is non-zero, so a locked pack in state 0 can still be picked.
                // Example: a locked pack in state 2 for a non-VIP opens VipActivity and leaves
                // this screen open.
                if (!BillingManager.isVip() && !shop.isUnlock() && shop.getShowState() != 0) {
                    VipActivity.start(StickerStoreActivity.this, true, -1, -1, shop.getShowState(),
                            shop.getLocalizedName(), shop, null);
                } else {
                    pick(new Intent().putExtra("shopId", shop.id));
                }
            });
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }
    }

    /**
     * Each sticker group with its first sticker's picture and its name; a tap picks it.
     */
    private class StickerGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<StickerGroup> groups;

        StickerGroupAdapter(List<StickerGroup> groups) {
            this.groups = groups;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses the pack row layout; its tvState is left as inflated.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            StickerGroup group = groups.get(position);
            View item = holder.itemView;
            ImageView thumbnail = item.findViewById(R.id.ivThumbnail);
            // The thumbnail is the group's first sticker file.
            Glide.with(thumbnail).load(new File(group.stickers.get(0).getImagePath())).into(thumbnail);
            ((TextView) item.findViewById(R.id.tvName)).setText(group.name);
            // Unlike packs, groups have no lock check and are picked straight away.
            item.setOnClickListener(v -> pick(new Intent().putExtra("stickerGroupName", group.name)));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
