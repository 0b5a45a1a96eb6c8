package prilaren.com.pack.dialog;

import android.content.Context;

import com.pic.master.R;

/**
 * A spinner shown while work runs; callers make it non-cancelable when the work must not be left.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
    }
}
