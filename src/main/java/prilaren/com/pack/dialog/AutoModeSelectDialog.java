/*
 * Asks whether to cut out a scene or a portrait. create() builds the dialog and the caller then
 * sets listener. Each choice passes the dialog itself to the listener, and the dialog does not
 * close on its own.
 */
package prilaren.com.pack.dialog;

import android.content.Context;

import com.pic.master.R;

/**
 * Asks whether the automatic cutout should look for a scene or for a portrait.
 */
public class AutoModeSelectDialog extends BaseDialog {

    public interface OnModeSelectListener {
        void onSceneSelected(AutoModeSelectDialog dialog);

        void onPortraitSelected(AutoModeSelectDialog dialog);
    }

    public OnModeSelectListener listener;

    private AutoModeSelectDialog(Context context) {
        super(context, R.layout.dialog_auto_mode_select);
        // Both handlers read listener when tapped, so it can be set after create(). With no
        // listener set, a tap does nothing and the dialog stays up.
        findViewById(R.id.tvScene).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSceneSelected(this);
            }
        });
        findViewById(R.id.tvPortrait).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPortraitSelected(this);
            }
        });
    }

    public static AutoModeSelectDialog create(Context context) {
        return new AutoModeSelectDialog(context);
    }
}
