package prilaren.com.pack.view.clippathlayout.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The home screen's page container, bound by MainActivity: a plain FrameLayout.
 */
public class TransitionFrameLayout extends FrameLayout {

    public TransitionFrameLayout(Context context) {
        super(context);
    }

    public TransitionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
