/*
 * Keeps unlock flags and reward-ad records in a private SharedPreferences file named "ShopData".
 * Static getters return false or 0 for a key never written, and setters write with apply, which
 * updates memory at once and saves to disk later. Caller-chosen keys share this one file with two
 * fixed keys.
 */
package prilaren.com.pack.bean.shop;

import android.content.Context;
import android.content.SharedPreferences;

import prilaren.com.pack.MyApplication;

/**
 * Saved unlock records: resources unlocked by following, and the reward-ad times and counts.
 */
public class ShopData {

    /**
     * Looks the file up through the application context on every call, so MyApplication.appContext
     * must be set first.
     */
    private static SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("ShopData", Context.MODE_PRIVATE);
    }

    public static boolean isFollowInsUnlockResource(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setFollowInsUnlockResource(String key, boolean unlock) {
        prefs().edit().putBoolean(key, unlock).apply();
    }

    public static long getWatchVideoAdRewardTime(String key) {
        return prefs().getLong(key, 0);
    }

    public static void setWatchVideoAdRewardTime(String key, long time) {
        prefs().edit().putLong(key, time).apply();
    }

    /**
     * Only stores the count; nothing here resets it when the day changes.
     */
    public static int getTodayWatchVideoAdRewardTimes() {
        return prefs().getInt("todayWatchVideoAdRewardTimes", 0);
    }

    public static void setTodayWatchVideoAdRewardTimes(int times) {
        prefs().edit().putInt("todayWatchVideoAdRewardTimes", times).apply();
    }

    public static long getLastCanWatchVideoAdRewardTime() {
        return prefs().getLong("lastCanWatchVideoAdRewardTime", 0);
    }

    public static void setLastCanWatchVideoAdRewardTime(long time) {
        prefs().edit().putLong("lastCanWatchVideoAdRewardTime", time).apply();
    }
}
