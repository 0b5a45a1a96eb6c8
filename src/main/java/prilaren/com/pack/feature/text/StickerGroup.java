package prilaren.com.pack.feature.text;

import java.util.List;

import prilaren.com.pack.utils.download.DownloadState;

/**
 * A downloadable group of stickers (minimal: the managers issue completes it).
 */
public class StickerGroup {
    public String name;
    public List<StickerItem> stickers;
    public DownloadState downloadState = DownloadState.FAIL;
}
