package guide.highlight.core.position;

import android.content.res.Resources;
import android.graphics.RectF;

import guide.highlight.core.GuideBuilder;

/**
 * The usual placement: the tip goes below a target in the upper half of the screen and above one
 * in the lower half; its left edge is the target's left plus the offset, kept on screen.
 */
public class GuideShape extends GuidePositioner {

    public GuideShape() {
    }

    public GuideShape(float offset) {
        super(offset);
    }

    @Override
    public void calculatePosition(float componentW, float componentH, RectF targetRect, GuideBuilder.Position out) {
        int screenW = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenH = Resources.getSystem().getDisplayMetrics().heightPixels;
        out.left = Math.max(0, Math.min(targetRect.left + offset, screenW - componentW));
        if (targetRect.centerY() < screenH / 2f) {
            out.top = targetRect.bottom;
        } else {
            out.top = targetRect.top - componentH;
        }
    }
}
