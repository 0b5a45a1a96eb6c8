/*
 * Keeps up to five recently picked colours in shared preferences as one comma-separated string of
 * decimal ints, newest first. add() rebuilds that string from getColors() on each call, so both
 * methods use the one stored key and lock on the same instance.
 */
package prilaren.com.pack.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;

/**
 * The last five colours picked, newest first, saved across launches.
 */
public class RecentColorStore {
    private static final RecentColorStore instance = new RecentColorStore();
    private static final int MAX = 5;

    public static RecentColorStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("RecentColorStore", Context.MODE_PRIVATE);
    }

    /**
     * Puts color first, then the saved colours other than it, stopping at MAX, so a colour picked
     * again moves to the front instead of repeating; saved 1,2,3,4,5 and add(3) gives 3,1,2,4,5.
     */
    public synchronized void add(int color) {
        List<Integer> colors = new ArrayList<>();
        colors.add(color);
        for (int c : getColors()) {
            if (c != color && colors.size() < MAX) {
                colors.add(c);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int c : colors) {
            sb.append(sb.length() == 0 ? "" : ",").append(c);
        }
        prefs().edit().putString("colors", sb.toString()).apply();
    }

    public synchronized int[] getColors() {
        String saved = prefs().getString("colors", "");
        if (saved.isEmpty()) {
            return new int[0];
        }
        String[] parts = saved.split(",");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Colours with alpha above 127 are negative ints, written with their minus sign, which
            // parseInt reads back.
            colors[i] = Integer.parseInt(parts[i]);
        }
        return colors;
    }
}
