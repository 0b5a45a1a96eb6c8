package prilaren.com.pack.bean.adjust;

import java.io.Serializable;
import java.util.Arrays;

/**
 * HSL adjust values: hue, saturation and lightness shifts (three per colour slot) and the slot in use.
 * Each is its bar's place, 0..1, shown as -100..100: NEUTRAL, the middle, shifts nothing.
 */
public class HSL implements Serializable {
    public static final float NEUTRAL = 0.5f;

    public float[] paramHSL = new float[8 * 3];
    public transient HSLColorIcon colorIcon;

    public HSL() {
        resetHSL();
    }

    public void resetHSL() {
        Arrays.fill(paramHSL, NEUTRAL);
    }
}
