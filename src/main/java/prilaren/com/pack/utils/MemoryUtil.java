package prilaren.com.pack.utils;

import android.app.ActivityManager;
import android.content.Context;

import prilaren.com.pack.MyApplication;

/**
 * Device memory.
 */
public class MemoryUtil {

    /**
     * The device's total memory in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager manager = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /** The memory the system can still give to apps, in bytes. */
    public static long getAvailableMemory() {
        ActivityManager manager = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }
}
