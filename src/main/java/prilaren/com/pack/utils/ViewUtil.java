package prilaren.com.pack.utils;

import android.view.View;

/**
 * Small view effects of the editor.
 */
public class ViewUtil {

    /** Draws the eye to the view: it fades in from half opacity. */
    public static void highlightView(View view) {
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
