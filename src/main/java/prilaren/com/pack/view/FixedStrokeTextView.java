package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The outline layer laid under a {@link FixedTextView}: it draws the same text as a stroke of
 * {@link #setOutlineSize} px in its fill colour (the outline colour), over the background.
 */
public class FixedStrokeTextView extends FixedStyleTextView {
    private float outlineSize;

    public FixedStrokeTextView(Context context) {
        this(context, null);
    }

    public FixedStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutlineSize(float outlineSize) {
        this.outlineSize = outlineSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackgroundAndShadow(canvas, true);
        if (outlineSize > 0) {
            drawOutline(canvas, outlineSize, getCurrentTextColor());
        }
    }
}
