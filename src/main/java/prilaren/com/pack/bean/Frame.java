/*
 * Describes a frame overlay: the frame image and its preview, placement data such as the Point
 * edges, thickness, opacity and canvas fitting, and fill settings. The frame image resolves to an
 * asset path, a CDN URL and a downloaded local file, and loadThumbnail shows the preview from
 * assets or the CDN. Frame is Serializable, and Point is too, so both can be passed in serialized
 * form.
 */
package prilaren.com.pack.bean;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import java.io.Serializable;

import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.download.DownloadState;

public class Frame implements Serializable {
    public int id;
    public long layer;
    public String type;
    public String frame;
    public String preview;
    public boolean fill = false;
    public Point point;
    public int thickness;
    public boolean fitCanvas;
    public int opacity;

    public FillItem fillItem;
    public boolean hasSetColor = false;
    /**
     * fillColor starts as white and hasSetColor as false; no code here changes either value.
     */
    public int fillColor = Color.WHITE;

    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;

    @JsonIgnore
    public String getAssetPath() {
        // Assets and the CDN use "frame/src/<frame>", but getFramePath stores the download at root
        // + "frame/<frame>" without "src", so frame "a.png" is stored at root + "frame/a.png".
        return "frame/src/" + frame;
    }

    public String getFrameUrl() {
        return CdnUrls.getUrl("frame/src/" + frame);
    }

    @JsonIgnore
    public String getFramePath() {
        return PathManager.getInstance().getRootPath() + "frame/" + frame;
    }

    @JsonIgnore
    public void loadThumbnail(ImageView imageView) {
        String thumbnailPath = "frame/preview/" + preview;
        // Both branches show the loading placeholder, unlike Filter and Exposure, which skip it
        // for assets.
        if(AssetUtil.exists(imageView.getContext(), thumbnailPath)){
            String path = "file:///android_asset/" + thumbnailPath;
            Glide.with(imageView).load(path)
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(imageView);
        } else {
            String path = CdnUrls.getUrl(thumbnailPath);
            ImageLoader.load(imageView, path)
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(imageView);
        }
    }

    public static class Point implements Serializable {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
