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
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The app's settings that the settings screen switches: save in HD and the watermark; both off
 * until switched on.
 */
public class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();
    private List<StickerGroup> stickerGroups;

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

    /**
     * The sticker groups of config/stickers.json, read once; a group whose pictures are all there
     * counts as downloaded.
     */
    public synchronized List<StickerGroup> getStickerGroups() {
        if (stickerGroups == null) {
            stickerGroups = new ArrayList<>();
            try {
                stickerGroups.addAll(Arrays.asList(JsonUtil.readValue(FileUtils.readToString(
                        MyApplication.appContext.getAssets().open("config/stickers.json")), StickerGroup[].class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (StickerGroup group : stickerGroups) {
                boolean all = true;
                for (StickerItem item : group.stickers) {
                    all &= new File(item.getImagePath()).isFile();
                }
                group.downloadState = all ? DownloadState.SUCCESS : DownloadState.FAIL;
            }
        }
        return stickerGroups;
    }
}
