package prilaren.com.pack.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.utils.DownloadHelper;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The sticker catalogue of config/stickers.json (groups whose pictures are downloaded), the
 * stickers used lately and whether the sticker store was seen; and the settings screen's switches,
 * save in HD and the watermark, both off until switched on.
 */
public class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();
    public static final AppSettings instance = INSTANCE;

    private static final int MAX_RECENT = 20;

    public volatile boolean stickersLoaded;
    private List<StickerGroup> groups = new ArrayList<>();

    /**
     * Informed of a group download: progress of the file at groupIndex (counting down from
     * groupCount), then the result.
     */
    public interface StickerDownloadListener {
        void onDownloadResult(boolean success);

        void onDownloadProgress(int groupCount, int groupIndex, float progress);
    }

    private static SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    public static boolean isSaveHD() {
        return prefs().getBoolean("saveHD", false);
    }

    public static void setSaveHD(boolean saveHD) {
        prefs().edit().putBoolean("saveHD", saveHD).apply();
    }

    public static boolean isWatermark() {
        return prefs().getBoolean("watermark", false);
    }

    public static void setWatermark(boolean watermark) {
        prefs().edit().putBoolean("watermark", watermark).apply();
    }

    public synchronized void loadStickers() {
        if (stickersLoaded) {
            return;
        }
        try {
            groups = new ArrayList<>(Arrays.asList(JsonUtil.readValue(FileUtils.readToString(
                    MyApplication.appContext.getAssets().open("config/stickers.json")), StickerGroup[].class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (StickerGroup group : groups) {
            boolean all = true;
            for (StickerItem item : group.stickers) {
                item.group = group;
                all &= new File(item.getImagePath()).isFile();
            }
            group.downloadState = all ? DownloadState.SUCCESS : DownloadState.FAIL;
        }
        stickersLoaded = true;
    }

    public List<StickerGroup> getStickerGroups() {
        loadStickers();
        return groups;
    }

    public StickerGroup findStickerGroup(String stickerName) {
        StickerItem item = getSticker(stickerName);
        return item == null ? null : item.group;
    }

    /** A sticker of the catalogue or one of the user's own, by name; null if unknown. */
    public StickerItem getSticker(String name) {
        loadStickers();
        for (StickerGroup group : groups) {
            for (StickerItem item : group.stickers) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }
        for (StickerItem item : StickerManager.instance.getStickers()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** Puts the sticker first in the saved list of recent stickers. */
    public synchronized void recordStickerUse(StickerItem item) {
        List<String> names = new ArrayList<>(Arrays.asList(prefs().getString("recentStickers", "").split("\n")));
        names.remove("");
        names.remove(item.name);
        names.add(0, item.name);
        while (names.size() > MAX_RECENT) {
            names.remove(names.size() - 1);
        }
        prefs().edit().putString("recentStickers", String.join("\n", names)).apply();
    }

    public void markStickerStoreViewed() {
        prefs().edit().putBoolean("stickerStoreViewed", true).apply();
    }

    /**
     * Downloads the group's pictures that are missing, on a background thread.
     */
    public void download(StickerGroup group, StickerDownloadListener listener) {
        new Thread(() -> {
            int count = group.stickers.size();
            boolean success = true;
            for (int i = 0; i < count && success; i++) {
                listener.onDownloadProgress(count, count - i, 0f);
                StickerItem item = group.stickers.get(i);
                if (!new File(item.getImagePath()).isFile()) {
                    success = DownloadHelper.download(CdnUrls.getUrl("stickers/" + item.name), item.getImagePath());
                }
            }
            listener.onDownloadResult(success);
        }).start();
    }
}
