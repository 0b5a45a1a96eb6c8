package prilaren.com.pack.bean.feature;

import java.io.Serializable;

/**
 * Parameters of a feature step: the outline colour ("#RRGGBB") or the remould pictures.
 */
public class FeatureParams implements Serializable {
    public String color;
    public RemouldParams remouldParams;
    /** A filter's name (e.g. "DrippingFilter") or id, and its strength. */
    public String name;
    public int filterId;
    public float intensity;
    /** A move, as fractions of the layer's size. */
    public float x;
    public float y;
    /** How far a merged layer is set in. */
    public float inset;

    /** The colour as an int (e.g. "#ff0000"); black when there is none or it cannot be read. */
    public int getColorRgb() {
        try {
            return android.graphics.Color.parseColor(color);
        } catch (RuntimeException e) {
            return android.graphics.Color.BLACK;
        }
    }
}
