package prilaren.com.pack.interactive;

import android.app.Activity;
import android.view.View;

import com.pic.master.R;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * Shown at the end of an interactive tutorial: leave, finish, try it again with an own photo,
 * keep editing, or exit the tutorial and stay in the editor.
 */
public class InteractiveFinishDialog extends BaseDialog {

    public interface Callback {
        void onClick();
    }

    /**
     * @param currentInteractive the tutorial as the catalogue has it now; without it the tutorial
     *                           cannot be started again, so "try with my photo" is not offered
     * @param useSelfPic         whether the user's own photo is in use already
     */
    public InteractiveFinishDialog(Activity activity, Interactive interactive, Interactive currentInteractive,
                                   boolean useSelfPic, Callback cancel, Callback finish, Callback ownPicture,
                                   Callback keepEditing, Callback exitTutorial) {
        super(activity, R.layout.dialog_interactive_finish);
        setCancelable(false);
        bind(R.id.ivClose, cancel);
        bind(R.id.tvFinish, finish);
        bind(R.id.tvOwnPic, ownPicture);
        bind(R.id.tvContinue, keepEditing);
        bind(R.id.tvExit, exitTutorial);
        if (useSelfPic || currentInteractive == null) {
            findViewById(R.id.tvOwnPic).setVisibility(View.GONE);
        }
    }

    private void bind(int id, Callback callback) {
        findViewById(id).setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
        });
    }
}
