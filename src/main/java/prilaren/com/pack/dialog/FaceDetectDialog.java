/*
 * Shows a message with a close button. A tap on it calls the cancel listener if one is set, but
 * the tap does not close the dialog itself.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.widget.TextView;

import com.pic.master.R;

/**
 * Shown while faces are detected; the close button gives up the detection.
 */
public class FaceDetectDialog extends BaseDialog {

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener cancelListener;

    public FaceDetectDialog(Context context, String message) {
        super(context, R.layout.dialog_face_detect);
        ((TextView) findViewById(R.id.tvTitle)).setText(message);
        // The listener is read at tap time, so setCancelListener may be called after construction.
        // If none is set, the button does nothing.
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }
}
