package prilaren.com.pack.manager.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Draws the eye to a view by blinking it three times.
 */
public class ViewHighlighter {

    public static void highlight(View view) {
        ObjectAnimator blink = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.2f, 1f);
        blink.setDuration(600);
        blink.setRepeatCount(2);
        blink.setRepeatMode(ValueAnimator.RESTART);
        blink.start();
    }
}
