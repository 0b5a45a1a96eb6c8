package prilaren.com.pack.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.pic.master.R;

/**
 * The runtime permissions the editor needs to read the user's pictures.
 */
public class PermissionUtil {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES};

    private final Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /** Whether all are granted; if not and request is set, asks for the missing ones. */
    public boolean checkPermissions(String[] permissions, boolean request) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (request) {
                    activity.requestPermissions(permissions, 1);
                }
                return false;
            }
        }
        return true;
    }

    /** Tells the user why the pictures are needed; onDismiss runs when the dialog closes. */
    public void showPermissionDialog(DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.Permission_needed)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
