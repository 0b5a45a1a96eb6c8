package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pic.master.R;

/**
 * A bottom sheet with a title, a message and a confirm and a cancel button. A button runs its
 * callback; a button without a callback closes the sheet.
 */
public class TipsSheetDialog extends BaseDialog {

    private Runnable confirmCallback;
    private Runnable cancelCallback;

    public TipsSheetDialog(Context context, String title, String message, String confirmText, String cancelText) {
        this(context, title, message, confirmText, cancelText, true);
    }

    /**
     * @param cancelable whether back or a tap outside closes the sheet
     */
    public TipsSheetDialog(Context context, String title, String message, String confirmText, String cancelText,
                           boolean cancelable) {
        super(context, R.layout.dialog_tips_sheet);
        setCancelable(cancelable);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvContent)).setText(message);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(v -> run(confirmCallback));
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(v -> run(cancelCallback));
    }

    public void setConfirmCallback(Runnable callback) {
        confirmCallback = callback;
    }

    public void setCancelCallback(Runnable callback) {
        cancelCallback = callback;
    }

    private void run(Runnable callback) {
        if (callback == null) {
            dismiss();
        } else {
            callback.run();
        }
    }
}
