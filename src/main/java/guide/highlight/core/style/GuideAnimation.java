package guide.highlight.core.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Cuts the target out as an oval that encloses it, a softer highlight for large or round targets.
 */
public class GuideAnimation extends GuideStyle {

    @Override
    public void draw(Canvas canvas, RectF target, Paint clearPaint) {
        float dx = target.width() * 0.2f;
        float dy = target.height() * 0.2f;
        canvas.drawOval(new RectF(target.left - dx, target.top - dy, target.right + dx, target.bottom + dy), clearPaint);
    }
}
