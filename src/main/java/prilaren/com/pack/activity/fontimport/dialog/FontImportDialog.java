package prilaren.com.pack.activity.fontimport.dialog;

import android.content.Context;
import android.view.View;

import com.pic.master.R;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * Explains how to import a font file; confirm starts the import, which closes the dialog on
 * success or marks the error line on failure.
 */
public class FontImportDialog extends BaseDialog {

    public interface FontImportListener {
        void onConfirm();
    }

    public FontImportDialog(Context context, FontImportListener listener) {
        super(context, R.layout.dialog_font_import);
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            showError(false);
            listener.onConfirm();
        });
    }

    public void showError(boolean show) {
        findViewById(R.id.tvError).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
