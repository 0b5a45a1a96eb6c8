package guide.highlight.core.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * How a step's target is cut out of the dimmed overlay: a rounded rectangle around it.
 */
public class GuideStyle {

    public void draw(Canvas canvas, RectF target, Paint clearPaint) {
        float r = Math.min(target.width(), target.height()) / 8f;
        canvas.drawRoundRect(target, r, r, clearPaint);
    }
}
