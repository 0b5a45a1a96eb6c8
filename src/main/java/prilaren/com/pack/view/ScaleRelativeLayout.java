package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The album panel of the editor: a RelativeLayout that is animated between 0 and its minimum
 * height (android:minHeight).
 */
public class ScaleRelativeLayout extends RelativeLayout {

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMinHeight() {
        return getMinimumHeight();
    }
}
