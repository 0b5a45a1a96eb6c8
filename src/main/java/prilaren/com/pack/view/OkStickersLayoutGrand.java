package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The editor's stage that holds the canvas and the sticker layer.
 */
public class OkStickersLayoutGrand extends FrameLayout {

    /** Receives a touch that a covering view did not use, to hand it on. */
    public interface OnUnConsumeListener {
        boolean onUnConsume(MotionEvent event);
    }

    public OkStickersLayoutGrand(Context context) {
        super(context);
    }

    public OkStickersLayoutGrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
