/*
 * Builds a message dialog. The title is hidden when it is null, and the cancel button is hidden
 * when its text is null, while the confirm button always shows. Taps on either button go through
 * run, which closes the dialog only when that button has no callback.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pic.master.R;

/**
 * A message with one button (OK) or two (cancel, confirm). A button runs its callback; a button
 * without a callback closes the dialog.
 */
public class TipsDialog extends BaseDialog {

    public interface Callback {
        void onConfirm();
    }

    private Callback cancelCallback;
    private Callback confirmCallback;

    /**
     * One-button form: passing null as cancelText hides the cancel button, so only confirm,
     * labelled with button, remains.
     */
    public TipsDialog(Context context, String title, String message, String button) {
        this(context, title, message, null, button);
    }

    public TipsDialog(Context context, String title, String message, String cancelText, String confirmText) {
        super(context, R.layout.dialog_tips);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvContent)).setText(message);
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setText(cancelText);
        tvCancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        // The handlers read the callback fields at tap time, so callbacks set after construction
        // still take effect.
        tvCancel.setOnClickListener(v -> run(cancelCallback));
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(v -> run(confirmCallback));
    }

    public void setCancelCallback(Callback callback) {
        cancelCallback = callback;
    }

    public void setConfirmCallback(Callback callback) {
        confirmCallback = callback;
    }

    /**
     * When a callback is set it runs instead of dismiss, so the dialog stays open unless the
     * callback closes it. Both buttons call onConfirm, the cancel one included.
     */
    private void run(Callback callback) {
        if (callback == null) {
            dismiss();
        } else {
            callback.onConfirm();
        }
    }
}
