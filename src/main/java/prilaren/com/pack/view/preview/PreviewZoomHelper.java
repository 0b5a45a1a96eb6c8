package prilaren.com.pack.view.preview;

import android.view.View;

/**
 * Opens the full-screen preview with a short zoom-in from 90% and fade-in.
 */
public class PreviewZoomHelper {
    private static final PreviewZoomHelper INSTANCE = new PreviewZoomHelper();

    public static PreviewZoomHelper getInstance() {
        return INSTANCE;
    }

    public void attach(View view) {
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.setAlpha(0f);
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
    }
}
