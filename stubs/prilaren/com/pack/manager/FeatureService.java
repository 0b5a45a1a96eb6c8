package prilaren.com.pack.manager;

import android.app.Dialog;

import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.utils.ThreadUtil;

/**
 * Stand-in (stubs/) for the online feature service, which makes a one-tap feature's layer
 * pictures when a layer of it asks for a step the editor does not run itself. There is no such
 * service here: every task is answered failed, on the main thread.
 */
public class FeatureService {

    public static void run(Feature feature, Dialog dialog, FeatureUtils.TaskCallback callback) {
        ThreadUtil.runOnUi(() -> callback.onResult(false, dialog, null));
    }
}
