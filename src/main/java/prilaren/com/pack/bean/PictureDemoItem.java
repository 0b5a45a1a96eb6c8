/*
 * Demo picture entry whose preview name yields both a CDN URL and a local cache path.
 */
package prilaren.com.pack.bean;

import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.utils.FileUtil;

public class PictureDemoItem extends FileItem {
    private static final String TAG = "PictureDemoItem";

    public String preview;

    /**
     * Passes preview as the title and points the file path at the local cache copy; the
     * three-argument constructor leaves the file path unset.
     */
    public PictureDemoItem(String preview) {
        super("", preview, "");
        this.preview = preview;
        setFilePath(getLocalPath());
    }

    public PictureDemoItem(String id, String title, String preview) {
        super(id, title, preview);
        this.preview = preview;
    }

    public String getImageUrl() {
        return CdnUrls.getUrl("pictureDemo/" + preview);
    }

    public String getLocalPath() {
        // Ampersands become underscores, so "a&b.jpg" is cached as "a_b.jpg", while getImageUrl
        // still requests the raw name.
        String url = preview.replace("&", "_");
        return FileUtil.getDir(".pictureDemo") + url;
    }
}
