/*
 * Describes one editing feature that serializes with Jackson and Java serialization: its name,
 * size, preview names, pro flag and a nested Params block of filter, adjustment and layer
 * settings. Static helpers build a preview location from a name, either as a bundled asset, a path
 * under the app files directory or a CDN url. loadThumbnail chooses between the asset and the CDN
 * at load time. getShowState folds the pro flag, full unlock, per-feature unlock records and the
 * pro trial into one display code.
 */
package prilaren.com.pack.bean.feature;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import java.io.Serializable;
import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.unlock.UnlockRecordManager;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.utils.AssetUtil;

public class Feature implements Serializable {

    public String name;
    public int width;
    public int height;
    public int glory;
    public List<String> demoItems;
    public Feature.Params params;
    public String project;
    public List<String> previews;
    public boolean merge;
    public boolean pro; //收费
    public List<String> commands;
    public String feature;

    public boolean isPortrait;
    public boolean haveSendShowAnalysis; //是否已经发送打点
    public boolean haveUseFeatureDemo;

    public Feature() {
    }

    /**
     * Leaves params, the lists and the flags at their defaults, null and false.
     */
    public Feature(final String name, final int width, final int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @JsonIgnore
    public static String getPreviewAssetPath(String name) {
        // Gives an Android asset URI, whereas getPreviewFilePath gives a plain filesystem path.
        return "file:///android_asset/features/" + name;
    }

    @JsonIgnore
    public static String getPreviewFilePath(String name) {
        // Joined with no separator, so the files directory string must already end with one for
        // the path to be valid.
        return PathManager.getInstance().getFilesDir() + "features/" + name;
    }

    @JsonIgnore
    public static String getPreviewUrl(String name) {
        return CdnUrls.getUrl("features/" + name);
    }

    @JsonIgnore
    public static void loadThumbnail(ImageView imageView, String previewName) {
        // Defaults: the memory cache is used and no placeholder is shown.
        loadThumbnail(imageView, previewName, false, false);
    }

    @JsonIgnore
    public static void loadThumbnail(ImageView imageView, String previewName, boolean skipMemoryCache) {
        loadThumbnail(imageView, previewName, skipMemoryCache, false);
    }

    @JsonIgnore
    public static void loadThumbnail(ImageView imageView, String previewName, boolean skipMemoryCache, boolean placeHolder) {
        // The same relative path drives both the asset existence check and, through getPreviewUrl,
        // the CDN url.
        String path = "features/" + previewName;
        // Prefer the bundled asset, otherwise load from the remote url
        if (AssetUtil.exists(imageView.getContext(), path)) {
            String imgPath = "file:///android_asset/" + path;
            // The loading drawable shows only until the image arrives.
            if (placeHolder) {
                Glide.with(imageView)
                        .load(imgPath)
                        .placeholder(R.drawable.template_icon_loading_4)
                        .skipMemoryCache(skipMemoryCache)
                        .into(imageView);
            } else {
                Glide.with(imageView)
                        .load(imgPath)
                        .skipMemoryCache(skipMemoryCache)
                        .into(imageView);
            }
        } else {
            // The remote load goes through ImageLoader rather than Glide directly, with the same
            // placeholder and cache options applied.
            String url = getPreviewUrl(previewName);
            if (placeHolder) {
                ImageLoader.load(imageView, url)
                        .placeholder(R.drawable.template_icon_loading_4)
                        .skipMemoryCache(skipMemoryCache)
                        .into(imageView);
            } else {
                ImageLoader.load(imageView, url)
                        .skipMemoryCache(skipMemoryCache)
                        .into(imageView);
            }
        }
    }

    public String getAnalyzeName() {
        if (name == null) {
            return "";
        }
        // Hyphens become underscores, so "old-film" gives "old_film"; a null name yields an empty
        // string instead of throwing.
        return name.replace("-", "_");
    }

    @JsonIgnore
    public int getShowState() {

        // The order of checks matters: free or fully unlocked gives 0, then an unlock record under
        // kind "Feature" for this name gives 5, then an enabled pro trial gives 4, else 1. A
        // feature unlocked on its own therefore shows 5 even during a trial.
        return !pro || BillingManager.isFullyUnlocked() ? 0 :
                UnlockRecordManager.getInstance().contains("Feature", name) ? 5 :
                        VipManager.getInstance().isProTrialEnabled() ? 4 : 1;
    }

    /**
     * Per-feature processing settings; layers in ls are looked up by their idx value, not by list
     * position.
     */
    public static class Params implements Serializable {
        public String name;
        public String imagePath; //预览图路径
        public String filterType;
        public int filterId;
        public boolean adjust;
        public int Exposure;
        public int Brightness;
        public int Hue;
        public int Contrast;
        public int Saturation;
        public int Ambiance;
        public int Temperature;
        public int Vibrance;
        public int Clarity;
        public String color;
        public float grain;
        public boolean portrait;
        public boolean emboss; //是否浮雕滤镜
        public float intensity;
        public float alpha;
        public float scale;
        public boolean shouldResize;
        public List<FeatureLayer> ls; //图层列表

        @JsonIgnore
        public boolean containsLayerIdx(int idx) {
            return getLayerWithIdx(idx) != null;
        }

        @JsonIgnore
        @Nullable
        public FeatureLayer getLayerWithIdx(int idx) {
            // A linear scan that returns the first match, so with duplicate idx values later
            // layers are never found; a null list yields null.
            if (ls != null) {
                for (FeatureLayer layer : ls) {
                    if (layer.idx == idx) {
                        return layer;
                    }
                }
            }
            return null;
        }
    }

}
