package prilaren.com.pack.dialog;

import android.content.Context;

import com.pic.master.R;

/**
 * A spinner for a job of unknown length; the close button can be hidden while the job must not be
 * cancelled.
 */
public class ApplyingDialog extends ArtStyleDialog {

    public ApplyingDialog(Context context, String title) {
        super(context, R.layout.dialog_applying, title);
    }

    /** @param visibility View.VISIBLE, INVISIBLE or GONE */
    public void setCloseVisibility(int visibility) {
        findViewById(R.id.ivClose).setVisibility(visibility);
    }
}
