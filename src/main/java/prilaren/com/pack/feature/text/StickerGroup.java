package prilaren.com.pack.feature.text;

import java.util.List;

import prilaren.com.pack.unlock.UnlockRecordManager;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * A downloadable group of stickers. showIns: its pro stickers are sold in the store; a group can
 * also be unlocked by watching an ad (recorded by UnlockRecordManager).
 */
public class StickerGroup {
    public String name;
    public String category;
    public boolean showIns;
    public List<StickerItem> stickers;
    public DownloadState downloadState = DownloadState.FAIL;

    /** The group's name in analytics events. */
    public String getFirebaseCategory() {
        return category;
    }

    public boolean showIns() {
        return showIns;
    }

    public boolean isAdUnlocked() {
        return UnlockRecordManager.getInstance().contains("StickerGroup", name);
    }
}
