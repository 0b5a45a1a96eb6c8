package prilaren.com.pack.unlock;

import android.content.Context;

import prilaren.com.pack.MyApplication;

/**
 * The items unlocked one by one, saved per category and name.
 */
public class UnlockRecordManager {
    private static final UnlockRecordManager instance = new UnlockRecordManager();

    public static UnlockRecordManager getInstance() {
        return instance;
    }

    public boolean contains(String category, String name) {
        return MyApplication.appContext.getSharedPreferences("UnlockRecord", Context.MODE_PRIVATE)
                .getBoolean(category + "_" + name, false);
    }
}
