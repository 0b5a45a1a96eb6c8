package prilaren.com.pack.purchase;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.unlock.UnlockRecordManager;
import prilaren.com.pack.unlock.UnlockStateManager;

/**
 * Whether paid content may be used: pro means everything is bought; a single sticker may also be
 * unlocked on its own.
 */
public class ProStatusManager {
    private static final ProStatusManager instance = new ProStatusManager();

    public static ProStatusManager getInstance() {
        return instance;
    }

    public boolean isPro() {
        return BillingManager.isFullyUnlocked();
    }

    /** A free sticker, or a pro one that is bought or unlocked on its own. */
    public boolean isUnlocked(StickerItem item) {
        if (item == null || !item.isPro() || isPro()) {
            return true;
        }
        return !UnlockStateManager.getInstance().isUnlockDisabled()
                && UnlockRecordManager.getInstance().contains("Sticker", item.name);
    }
}
