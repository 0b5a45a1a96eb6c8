package prilaren.com.pack.dialog;

import android.content.Context;
import android.widget.TextView;

import com.pic.master.R;

/**
 * A spinner with a message, e.g. while the stickers load.
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context, String message) {
        super(context, R.layout.dialog_progress);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
    }
}
