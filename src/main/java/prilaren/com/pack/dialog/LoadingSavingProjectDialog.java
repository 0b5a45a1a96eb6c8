package prilaren.com.pack.dialog;

import android.content.Context;

import com.pic.master.R;

/**
 * Shown while the project is saved; it cannot be cancelled, the save must end first.
 */
public class LoadingSavingProjectDialog extends BaseDialog {

    public LoadingSavingProjectDialog(Context context) {
        super(context, R.layout.dialog_saving_project);
        setCancelable(false);
    }
}
