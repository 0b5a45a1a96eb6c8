/*
 * Hands out thin wrappers over private SharedPreferences files opened from the application
 * context: PrefsManager is an eagerly built singleton, getPrefs(name) wraps the named file, and
 * both the no-argument and common accessors resolve to the file named "common". Each Prefs getter
 * reads directly, and each put opens its own editor and applies it, so the in-memory value changes
 * at once while the disk write finishes later.
 */
package prilaren.com.pack.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import prilaren.com.pack.MyApplication;

/**
 * Named preference files of the app.
 */
public class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    public Prefs getPrefs(String name) {
        // A new wrapper is built on every call, but wrappers for the same name read and write the
        // same preference file.
        return new Prefs(MyApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The editor's preferences: the common file. */
    public Prefs getPrefs() {
        return getCommonPrefs();
    }

    public Prefs getCommonPrefs() {
        return getPrefs("common");
    }

    /**
     * One preference file.
     */
    public static class Prefs {
        private final SharedPreferences prefs;

        Prefs(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public void putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
