package prilaren.com.pack.bean.dispersion;

/**
 * A shard shape of the dispersion effect: its drawable and how much larger than a plain point
 * its sprites are drawn.
 */
public class ShapeBean {
    public int resId;
    public float pointSizeFactor;

    public ShapeBean(int resId, float pointSizeFactor) {
        this.resId = resId;
        this.pointSizeFactor = pointSizeFactor;
    }
}
