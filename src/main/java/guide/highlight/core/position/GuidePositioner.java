package guide.highlight.core.position;

import android.graphics.RectF;

import guide.highlight.core.GuideBuilder;

/**
 * Places a step's tip relative to its highlighted target.
 */
public abstract class GuidePositioner {

    /** Extra distance the subclass adds to its placement. */
    protected float offset;

    public GuidePositioner() {
    }

    public GuidePositioner(float offset) {
        this.offset = offset;
    }

    /**
     * @param componentW the tip's measured width
     * @param componentH the tip's measured height
     * @param targetRect the target, in the coordinates of the guide overlay
     * @param out        set left and either top or bottom (distance from the overlay's bottom)
     */
    public abstract void calculatePosition(float componentW, float componentH, RectF targetRect, GuideBuilder.Position out);
}
