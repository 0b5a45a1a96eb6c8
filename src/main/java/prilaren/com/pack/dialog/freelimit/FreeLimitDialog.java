package prilaren.com.pack.dialog.freelimit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pic.master.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * Tells the user that the Pro content in use is free for a limited time only. At most one is shown
 * per activity; OK closes it and lets the caller go on.
 */
public class FreeLimitDialog extends BaseDialog {

    private static final Map<Activity, WeakReference<FreeLimitDialog>> SHOWN = new WeakHashMap<>();

    private DialogInterface.OnDismissListener onClose;

    private FreeLimitDialog(Context context) {
        super(context, R.layout.dialog_free_limit);
        findViewById(R.id.tvOk).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> {
            if (onClose != null) {
                onClose.onDismiss(d);
            }
        });
    }

    public static boolean isShowing(Activity activity) {
        WeakReference<FreeLimitDialog> ref = SHOWN.get(activity);
        FreeLimitDialog dialog = ref != null ? ref.get() : null;
        return dialog != null && dialog.isShowing();
    }

    public static FreeLimitDialog show(Activity activity) {
        FreeLimitDialog dialog = new FreeLimitDialog(activity);
        SHOWN.put(activity, new WeakReference<>(dialog));
        dialog.show();
        return dialog;
    }

    /** Shows the dialog unless one is up already; true when it was shown. */
    public static boolean checkAndShow(Activity activity) {
        return showWithCallback(activity, null);
    }

    /**
     * Shows the dialog unless one is up already and runs onClose once it is closed; true when it
     * was shown (the caller then waits for onClose).
     */
    public static boolean showWithCallback(Activity activity, DialogInterface.OnDismissListener onClose) {
        if (isShowing(activity) || activity.isFinishing()) {
            return false;
        }
        show(activity).onClose = onClose;
        return true;
    }
}
