package prilaren.com.pack.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.utils.ToastUtil;

/**
 * Gate of the heavy AI tools: they run only while the device is not short of memory.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isAvailable() {
        ActivityManager manager = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return !info.lowMemory;
    }

    /** Runs onSuccess when the tools are available; otherwise tells the user and runs onFailure. */
    public void runWithCheck(Activity activity, Callback callback) {
        if (isAvailable()) {
            callback.onSuccess();
        } else {
            ToastUtil.show(R.string.MemoryLimited);
            callback.onFailure();
        }
    }
}
