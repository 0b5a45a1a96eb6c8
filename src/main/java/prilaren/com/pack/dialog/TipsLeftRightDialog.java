/*
 * A two-button question built through create(). setContent fills in the message and the left
 * (confirm) and right (cancel) labels, and the public listener receives the taps.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.widget.TextView;

import com.pic.master.R;

/**
 * A question with the confirm button on the left and the cancel button on the right.
 */
public class TipsLeftRightDialog extends BaseDialog {

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    public ActionListener listener;

    private TipsLeftRightDialog(Context context) {
        super(context, R.layout.dialog_tips_left_right);
        // Neither tap closes the dialog. The listener is read at tap time, so it may be set after
        // create(), and taps do nothing while it is null.
        findViewById(R.id.tvLeft).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tvRight).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public static TipsLeftRightDialog create(Context context) {
        return new TipsLeftRightDialog(context);
    }

    public void setContent(String message, String confirmText, String cancelText) {
        ((TextView) findViewById(R.id.tvContent)).setText(message);
        ((TextView) findViewById(R.id.tvLeft)).setText(confirmText);
        ((TextView) findViewById(R.id.tvRight)).setText(cancelText);
    }
}
