package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's bold text view (titles of the settings and shop screens).
 */
public class AppUIBoldTextView extends TextView {

    public AppUIBoldTextView(Context context) {
        this(context, null);
    }

    public AppUIBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
