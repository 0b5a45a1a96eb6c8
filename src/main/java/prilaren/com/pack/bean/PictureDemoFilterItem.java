/*
 * Builds a filter demo entry from a fastjson object and loads its preview thumbnail, preferring a
 * bundled asset and falling back to the CDN. getShowName picks a localized title from
 * localizedName and passes name as the fallback argument.
 */
package prilaren.com.pack.bean;

import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import java.util.Map;

import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BuildFlavor;

public class PictureDemoFilterItem {
    private static final String TAG = "PictureFilterItem";

    public String preview;
    public int index;
    public String name;
    public Map<String, String> localizedName;
    public Feature.Params params;

    public PictureDemoFilterItem(JSONObject jsonObject) {
        // Fields are read in the order name, params, preview, localizedName, index. If any read
        // throws, the error is only logged: fields read before it stay set and the rest keep their
        // defaults, so the object can exist half filled.
        try {
            name = jsonObject.getString("name");
            params = jsonObject.getJSONObject("params").toJavaObject(Feature.Params.class);
            preview = jsonObject.getString("preview");
            localizedName = jsonObject.getJSONObject("localizedName").toJavaObject(Map.class);
            index = jsonObject.getIntValue("index");
        } catch (Exception e) {
            Log.e(TAG, "PictureFilterItem: " + e.getMessage());
        }
    }

    @JsonIgnore
    public String getShowName() {
        return BuildFlavor.getLocalizedString(localizedName, name);
    }

    @JsonIgnore
    public void loadThumbnail(ImageView ivThumb) {
        // With no preview nothing is loaded, and the ImageView keeps whatever it showed before.
        if (preview == null) {
            return;
        }

        String assetPathName = "pictureDemo/toolbox/" + preview;
        // The same relative path serves both sources: the asset lookup here and the CDN URL in the
        // else branch.
        boolean assetExist = AssetUtil.exists(ivThumb.getContext(), assetPathName);
        if (assetExist) {
            String url = "file:///android_asset/" + assetPathName;

            Glide.with(ivThumb)
                    .load(url)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(ivThumb);
        } else {
            ImageLoader.load(ivThumb, CdnUrls.getUrl(assetPathName))
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(ivThumb);
        }
    }
}
