package prilaren.com.pack.unlock;

import android.content.Context;

import prilaren.com.pack.MyApplication;

/**
 * Whether unlocking single items (by ad or record) is switched off, as saved.
 */
public class UnlockStateManager {
    private static final UnlockStateManager instance = new UnlockStateManager();

    public static UnlockStateManager getInstance() {
        return instance;
    }

    public boolean isUnlockDisabled() {
        return MyApplication.appContext.getSharedPreferences("UnlockState", Context.MODE_PRIVATE)
                .getBoolean("unlockDisabled", false);
    }
}
