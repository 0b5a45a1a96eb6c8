/*
 * Describes a brush whose stamp images come from a downloaded zip. The zip path and URL derive
 * from zipPath or, without it, the name; unZipFile extracts the archive into the brush files
 * folder and removes it, and getImageBitmaps then decodes the listed images from that folder and
 * caches them. Thumbnails come from bundled assets or the CDN, and getShowState applies the shared
 * lock rules against shop 11. Doodle extends this class to change the asset folder, bitmap
 * building and thumbnail loading.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.vip.VipManager;

public class Brush {
    public int id;
    public String name;
    public String thumbnail;
    public List<String> images;
    public int state;
    public boolean isUpright;

    /**
     * Cache of decoded stamps filled by getImageBitmaps; excluded from JSON.
     */
    @JsonIgnore
    public List<Bitmap> imageBitmaps;
    public String zipPath;
    public DownloadState downloadState = DownloadState.FAIL;

    public LocalizedCategory localizedCategory;

    public Brush() {
    }

    public Brush(int id, String name, String thumbnail, List<String> images, int state) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.images = images;
        this.state = state;
    }

    /**
     * Copies only id, name, thumbnail, images and state, and the images list itself is shared;
     * zipPath, isUpright, download state and category keep their defaults.
     */
    public Brush(Brush brush) {
        this(brush.id, brush.name, brush.thumbnail, brush.images, brush.state);
    }

    @JsonIgnore
    public String getAssetDir() {
        return "brushes/";
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "brush/" +  name + ".zip";
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getFilesDir() + "brush/";
    }

    /**
     * Returns an empty string when zipPath is unset, so a brush known only by name has no remote
     * URL.
     */
    @JsonIgnore
    public String getFileUrl() {
        if (zipPath == null) {
            return "";
        }
        return CdnUrls.getUrl("brush/" + zipPath);
    }

    /**
     * Without zipPath the archive is expected at the name plus .zip, e.g. Ink becomes
     * brush/Ink.zip under the files directory.
     */
    @JsonIgnore
    public String getFileZipPath() {
        if (zipPath == null) {
            return PathManager.getInstance().getFilesDir() + "brush/" + name + ".zip";
        }
        return PathManager.getInstance().getFilesDir() + "brush/" + zipPath;
    }

    /**
     * Extracts into the zip's own folder, which is getFileDir, then deletes the archive on a
     * background thread whether or not extraction worked; returns false when no archive is found.
     */
    @JsonIgnore
    public boolean unZipFile() {
        File file = new File(getFileZipPath());
        if (file.exists()) {
            boolean success = FileUtils.unzip(file.getAbsolutePath(), file.getParent());
            ThreadUtil.runBackground(() -> FileUtils.deleteFile(file));
            return success;
        }

        return false;
    }

    /**
     * brushColor is unused here. Images are decoded from getFileDir only when the cache is null or
     * empty, and any that fail to decode are skipped; if all fail the cache stays empty and the
     * next call tries again.
     */
    @JsonIgnore
    public List<Bitmap> getImageBitmaps(int brushColor) {
        if (imageBitmaps == null || imageBitmaps.size() <= 0) {
            imageBitmaps = new ArrayList<>();

            for (String bitmapName : images) {
                Bitmap bitmap = BitmapUtil.decode(getFileDir() + bitmapName);
                if (bitmap != null) {
                    imageBitmaps.add(bitmap);
                }
            }
        }

        return imageBitmaps;
    }

    @JsonIgnore
    public void loadThumbnail(ImageView iv) {
        String newThumb = "brushes/thumbnail/" + thumbnail;
        if (AssetUtil.exists(iv.getContext(), newThumb)) {
            String path = "file:///android_asset/" + newThumb;
            Glide.with(iv).load(path).transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
        } else {
            // The remote fallback uses the brush/thumbnail/ prefix, while the asset check uses
            // brushes/thumbnail/.
            ImageLoader.load(iv, CdnUrls.getUrl("brush/thumbnail/" + thumbnail))
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
        }
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(11);
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, name);
    }

    /**
     * Same rules as the other resource types: 0 for state 0, a full unlock or an unlocked shop; 4
     * for a VIP; state 3 maps to 0 after a follow-unlock on Brush_ plus the id, or to 1 when the
     * free use count is at least 2; otherwise state.
     */
    @JsonIgnore
    public int getShowState() {
        if (state == 0) {
            return 0;
        }
        if (BillingManager.isFullyUnlocked()) {
            return 0;
        }

        if (VipManager.getInstance().isVip()) {
            return 4;
        }

        Shop shop = getShop();
        boolean unlock = shop != null && shop.isUnlock();
        if (unlock) {
            return 0;
        }

        if (state != 2) {
            if (state == 3) {
                if (ShopData.isFollowInsUnlockResource("Brush_" + id)) {
                    return 0;
                } else if (VipManager.getInstance().getFreeUseCount() >= 2) {
                    return 1;
                }
            }
        }

        return state;
    }
}
