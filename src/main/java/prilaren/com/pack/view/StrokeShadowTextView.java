package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The text editor's style model (minimal: the views issue completes it): the word-art and font
 * values that WordArtManager sets.
 */
public class StrokeShadowTextView extends TextView {
    public Typeface typeface;
    public String textFont;
    public String wordartName;
    public String headerImageName;
    public String footerImageName;
    public String bottomImageName;
    public Bitmap headerBitmap;
    public Bitmap footerBitmap;
    public Bitmap bottomBitmap;
    public boolean wordartDirty;

    public StrokeShadowTextView(Context context) {
        super(context);
    }
}
