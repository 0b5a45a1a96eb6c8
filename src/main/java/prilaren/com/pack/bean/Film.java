/*
 * Describes a film look built from three images: a bundled thumbnail, a bundled LUT image
 * addressed relative to assets, and an overlay image downloaded from the CDN into local storage.
 * downloadState tracks the overlay and starts as FAIL.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import prilaren.com.pack.cdn.CdnUrls;
import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.utils.download.DownloadState;

public class Film {
    /**
     * Built at class load, so MyApplication.appContext must be set first. It is marked SUCCESS, so
     * nothing is downloaded for it.
     */
    public static Film original = new Film(0, MyApplication.appContext.getString(R.string.Normal), "original.png", "original.png", null, null, 0, DownloadState.SUCCESS);

    public int id;
    public String title;
    public String thumbnail; // 列表中的缩略图
    public String lutImg; // 对源图lut滤镜处理的文件
    public String innerImg;
    public String overImg;
    public int state;
    /**
     * The constructor does not set alphaPercent, so original and every other Film start at 0.3.
     */
    public float alphaPercent = 0.3f;

    public DownloadState downloadState = DownloadState.FAIL;

    public Film() {
    }

    public Film(int id, String title, String thumbnail, String lutImg, String innerImg, String overImg, int state, DownloadState downloadState) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.lutImg = lutImg;
        this.innerImg = innerImg;
        this.overImg = overImg;
        this.state = state;
        this.downloadState = downloadState;
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/film/thumbnail/" + thumbnail;
    }

    @JsonIgnore
    public String getLutPath() {
        // This path is relative to assets and has no URI scheme, unlike getThumbnailPath.
        return "film/lutImg/" + lutImg;
    }

    @JsonIgnore
    public String getImageUrl() {
        String path = "film/" + overImg;
        // For overImg "a.png", the CDN path "film/a.png" corresponds to the local file root +
        // "film/a.png" from getImagePath.
        String url = CdnUrls.getUrl(path);
        return url;
    }

    @JsonIgnore
    public String getImagePath() {
        String path = PathManager.getInstance().getRootPath() + "film/" + overImg;
        return path;
    }
}
