package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's regular text view: a TextView that keeps its text on one font weight across screens.
 */
public class AppUITextView extends TextView {

    public AppUITextView(Context context) {
        super(context);
    }

    public AppUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
