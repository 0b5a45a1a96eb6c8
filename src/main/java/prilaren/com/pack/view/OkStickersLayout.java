package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editor's layer container over the canvas; it holds the layer views.
 */
public class OkStickersLayout extends FrameLayout {

    public OkStickersLayout(Context context) {
        super(context);
    }

    public OkStickersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
