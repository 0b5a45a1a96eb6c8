package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The text editor's rendering of the styled text. The outline is drawn by the linked
 * {@link FixedStrokeTextView} behind it; without a visible one (below API 29 the layout hides it)
 * this view draws the outline and the background itself.
 */
public class FixedTextView extends FixedStyleTextView {
    public FixedStrokeTextView strokeView;
    public float outlineSize;
    private int outlineColor;

    public FixedTextView(Context context) {
        this(context, null);
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void linkStrokeView(FixedStrokeTextView strokeView) {
        this.strokeView = strokeView;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean ownOutline = strokeView == null || strokeView.getVisibility() != VISIBLE;
        drawBackgroundAndShadow(canvas, ownOutline);
        if (outlineSize > 0 && ownOutline) {
            drawOutline(canvas, outlineSize, outlineColor);
            getPaint().clearShadowLayer();
        }
        super.onDraw(canvas);
        drawPictures(canvas);
    }
}
