package prilaren.com.pack.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pic.master.R;

/**
 * Shown while a feature (a one-tap template, a download) is applied; the close button, when
 * shown, cancels it through the cancel listener.
 */
public class FeaturesProgressDialog extends BaseDialog {

    private Runnable cancelListener;

    public FeaturesProgressDialog(Context context) {
        this(context, context.getString(R.string.dialog_loading), true);
    }

    public FeaturesProgressDialog(Context context, String title, boolean showClose) {
        super(context, R.layout.dialog_features_progress);
        setCancelable(false);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        View ivClose = findViewById(R.id.ivClose);
        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.run();
            }
        });
    }

    public void setCancelCallback(Runnable listener) {
        cancelListener = listener;
    }
}
