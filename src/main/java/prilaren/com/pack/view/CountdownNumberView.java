package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One number of a countdown (days, hours, ...).
 */
public class CountdownNumberView extends TextView {

    public CountdownNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows number; unless always is set, an unchanged number is left alone. With animate the new
     * number fades in.
     */
    public void setNumber(String number, boolean animate, boolean always) {
        if (!always && number.contentEquals(getText())) {
            return;
        }
        setText(number);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }
}
