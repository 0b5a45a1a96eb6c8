package prilaren.com.pack.dialog;

import android.content.Context;
import android.widget.TextView;

import com.pic.master.R;

/**
 * The dialogs shown while an art style (or another long job) is applied: a title and a close
 * button that cancels the job through the cancel callback.
 */
public class ArtStyleDialog extends BaseDialog {

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener cancelListener;

    public ArtStyleDialog(Context context, int layoutRes, String title) {
        super(context, layoutRes);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setCancelCallback(CancelListener listener) {
        cancelListener = listener;
    }
}
