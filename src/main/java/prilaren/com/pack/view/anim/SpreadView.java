package prilaren.com.pack.view.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen's spread effect layer, bound by MainActivity; it draws nothing of its own.
 */
public class SpreadView extends View {

    public SpreadView(Context context) {
        super(context);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
