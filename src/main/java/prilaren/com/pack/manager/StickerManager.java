package prilaren.com.pack.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.StickerItem;

/**
 * The user's own stickers, made from pictures; their names are saved, newest first (minimal: the
 * managers issue completes it).
 */
public class StickerManager {
    public static final StickerManager instance = new StickerManager();

    private SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("StickerManager", Context.MODE_PRIVATE);
    }

    public synchronized void add(StickerItem item) {
        String names = prefs().getString("custom", "");
        prefs().edit().putString("custom", names.isEmpty() ? item.name : item.name + "\n" + names).apply();
    }

    public synchronized List<StickerItem> getStickers() {
        List<StickerItem> items = new ArrayList<>();
        String names = prefs().getString("custom", "");
        if (!names.isEmpty()) {
            for (String name : names.split("\n")) {
                items.add(new StickerItem(name));
            }
        }
        return items;
    }
}
